package com.pelvinex.checkout.validation2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The check-digit rule that a typed card number passes before any call is made. */
public class CardNumberValidatorTest {

    @Test
    public void acceptsOnlyNumbersWithTheRightCheckDigitAndLength() {
        assertTrue(CardNumberValidator.isValid("4111111111111111"));
        assertTrue(CardNumberValidator.isValid("5555555555554444"));
        assertFalse(CardNumberValidator.isValid("4111111111111112"));
        // A doubled digit above 9 counts as its digit sum: 59 passes only that way.
        assertTrue(CardNumberValidator.isValid("0000000000059"));
        assertFalse(CardNumberValidator.isValid("411111111111"));
        assertFalse(CardNumberValidator.isValid("41111111111111111"));
        assertFalse(CardNumberValidator.isValid(null));
    }
}
