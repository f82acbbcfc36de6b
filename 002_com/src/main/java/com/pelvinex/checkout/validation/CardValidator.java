/*
 * Checks a card number string. A pattern rebuilt from SEPARATOR_BYTES is stripped with replaceAll,
 * the remaining text must be 13 to 16 characters long, and its digits must pass the Luhn checksum.
 */
package com.pelvinex.checkout.validation;

public final class CardValidator {
    /**
     * Source bytes for the replaceAll pattern. Its last entry sets the pattern's length and its
     * first character.
     */
    private static final byte[] SEPARATOR_BYTES = {56, 96, 4, 6, 0};

    public static boolean isValid(String str) {
        String number;
        if (str != null) {
            // Rebuilds the replacement pattern from the encoded byte table
            byte base = SEPARATOR_BYTES[4];
            // The pattern length is 2 * base + 2, and its first character is 4 * base + 92. Each
            // next character subtracts the table entry at the following index and then 24.
            int index = 3 - 4 * base;
            int pos = 0;
            int charCode = 4 * base;
            charCode += 92;
            int length = 2 * base;
            length += 2;
            byte[] bytes = SEPARATOR_BYTES;
            byte[] pattern = new byte[length];
            while (true) {
                int slot = pos;
                index++;
                pos++;
                pattern[slot] = (byte) charCode;
                if (pos == length) {
                    number = str.replaceAll(new String(pattern, 0).intern(), "");
                    break;
                }
                charCode = charCode - bytes[index] - 24;
            }
        } else {
            number = null;
        }
        // A null input fails here. Length is measured after stripping, so characters removed by
        // the pattern do not count toward the 13 to 16 range.
        if (number == null || number.length() < 13 || number.length() > 16) {
            return false;
        }
        // Luhn checksum
        int sum = 0;
        boolean alternate = false;
        // Walks from the rightmost digit and doubles every second one. A two-digit product adds
        // its digits, so an 8 becomes 16 and contributes 1 + 6 = 7.
        for (int i = number.length() - 1; i >= 0; i--) {
            // Any character left that is not a digit makes parseInt throw NumberFormatException
            // instead of returning false.
            int n = Integer.parseInt(number.substring(i, i + 1));
            if (alternate) {
                n *= 2;
                sum += (n / 10) + (n % 10);
            } else {
                sum += n;
            }
            alternate = !alternate;
        }
        // The number is valid when the sum is a multiple of 10. For 4111111111111111, the leading
        // 4 doubles to 8, seven doubled 1s give 14 and eight plain 1s give 8, totalling 30, so it
        // passes.
        return sum % 10 == 0;
    }
}
