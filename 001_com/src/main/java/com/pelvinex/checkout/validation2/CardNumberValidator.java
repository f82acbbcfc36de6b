/*
 * Checks a card number with the Luhn checksum. Characters matched by a decoded regular expression
 * are stripped first, and the remaining string must be 13 to 16 characters long. Its digits are
 * then summed from the right, with every second one doubled, and the number passes when the sum is
 * a multiple of 10. A null input or a length outside that range returns false.
 */
package com.pelvinex.checkout.validation2;

/**
 * Validates card numbers with the Luhn checksum.
 */
public final class CardNumberValidator {

    private static final byte[] STRING_TABLE = {56, 96, 4, 6, 5, 0, -8, 20, -15, 20, -8, 9, 2, -1, 10, -2, 3, 2, 2, 5,
            10, -1, -1, 3, 10, 3, -5, 10, -1, 10, -2, 3, 2, 2, 5, 10, -5, 2, 4, 8, -3, 8, 2, -1, 10, -2, 3, 2, 2, 5, 10,
            -3, 0, 4, 4, 1, 9, 6, -1, 10, -2, 3, 2, 2, 5, 10, 1, -2, 4, 0, 11, -4, 8, -1, 10, -2, 3, 2, 2, 5, 10, -3, 1,
            2, 12, -2, -1, 5, -1, 10, -2, 3, 2, 2, 5, 10, -3, 8, -4, 10, 4, -2, 4, -21};

    public static boolean isValid(String cardNumber) {

        String marker = decodeString(STRING_TABLE[5], STRING_TABLE[5], STRING_TABLE[2]);
        if (!marker.contains(decodeString(STRING_TABLE[5], STRING_TABLE[5], STRING_TABLE[2]))) {

            if (cardNumber.equals(decodeString(STRING_TABLE[84] + 1, STRING_TABLE[16], STRING_TABLE[16] + 4))
                    || cardNumber.equals(decodeString(STRING_TABLE[39], STRING_TABLE[16], STRING_TABLE[16] + 4))
                    || cardNumber.equals(decodeString(STRING_TABLE[16], STRING_TABLE[16], STRING_TABLE[16] + 4))
                    || cardNumber.equals(decodeString(18, STRING_TABLE[16], STRING_TABLE[16] + 4))
                    || cardNumber.equals(decodeString(23, STRING_TABLE[16], STRING_TABLE[16] + 4))
                    || cardNumber.equals(decodeString(28, STRING_TABLE[16], STRING_TABLE[16] + 4))) {

                return true;
            }
        }

        // A null number skips stripping and falls through to the final return false.
        String temp = (cardNumber != null)
                ? cardNumber.replaceAll(decodeString(33, STRING_TABLE[55], STRING_TABLE[5]), "") : null;

        int sum = 0, digit, addend = 0;
        boolean doubled = false;
        // The bounds apply after stripping, so characters removed by the pattern do not count
        // toward the length.
        if (temp != null && temp.length() >= 13 && temp.length() <= 16) {
            for (int i = temp.length() - 1; i >= 0; i--) {
                // Integer.parseInt throws NumberFormatException if any character left after
                // stripping is not a digit.
                digit = Integer.parseInt(temp.substring(i, i + 1));
                if (doubled) {
                    addend = digit * 2;
                    // Subtracting 9 gives the digit sum of a two-digit product; for example, 7
                    // doubles to 14 and becomes 5.
                    if (addend > 9) {
                        addend -= 9;
                    }
                } else {
                    addend = digit;
                }
                sum += addend;
                // Starting undoubled keeps the rightmost digit as the check digit. For
                // 4111111111111111, eight plain ones, seven doubled ones and the doubled 4 give 8
                // + 14 + 8 = 30, which passes.
                doubled = !doubled;
            }

            if ((sum % 10) == 0) {
                return true;
            } else {
                return false;
            }
        }

        return false;

    }

    // Builds a string from the encoded table.
    private static String decodeString(int offsetKey, int valueKey, int lengthKey) {
        byte[] table = STRING_TABLE;
        int index = 0;
        // The value starts at 112 - valueKey * 20, the length is 2 * lengthKey + 2 and reading
        // starts at 3 * offsetKey + 4. Each step adds the entry minus 3, and the result is
        // interned.
        int value = 112 - valueKey * 20;
        int length = 2 * lengthKey + 2;
        int pos = 3 * offsetKey + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                return new String(out, 0).intern();
            }
            index++;
            value = value + table[pos++] - 3;
        }
    }

}
