package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when setting the checkout intent failed for a signed-in user. The error text travels
 * in the message.
 */
public class SetIntentFailureSignInEvent extends VmeEvent {

    public SetIntentFailureSignInEvent(final String message) {
        setMessage(message);
    }
}
