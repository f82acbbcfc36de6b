/*
 * Collects ValidationError objects in the order they are added. hasErrors reports whether there
 * are any, and toString renders a header with the count followed by one line per error. getErrors
 * returns the live list, not a copy, so anything added through it shows up in hasErrors and
 * toString.
 */
package com.pelvinex.checkout.request2;

import java.util.ArrayList;

public final class ValidationResult {
    /**
     * Table from which decodeString rebuilds the header and line prefixes used by toString. The
     * decode arguments are read from it too.
     */
    private static final byte[] ENCODED_TEXT = {73, 58, 80, 108, -9, -95, 12, -20, -6, -4, -6, -28, 2, -15, -8, 69, -79, -4, -17,
            -12, -18, -6, 4, -23, 96, -32, -1, 60, -57, -26, -33, 3, -1, -18, -15, 75, -53, -38, -2, -25, 8, -26, -16,
            80, -77, -10, -24, 6, -7, -26, 6, -8, 59};

    /**
     * This is a raw list. toString casts its elements to ValidationError, so only those should be
     * added through getErrors.
     */
    private final ArrayList errors = new ArrayList();

    public final ArrayList getErrors() {
        return errors;
    }

    public final boolean hasErrors() {
        return !errors.isEmpty();
    }

    public final void addError(ValidationError err) {
        errors.add(err);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        // The header is a decoded label followed by the error count. Each error then becomes a
        // decoded prefix, that error's own toString and a newline, and trim at the end drops the
        // final newline.
        int offset = -ENCODED_TEXT[7];
        int charSeed = -ENCODED_TEXT[26];
        sb.append(decodeString(offset, charSeed, charSeed | 0x1a).intern()).append(errors.size());
        int seed = ENCODED_TEXT[26] + 1;
        sb = new StringBuilder(sb.append(decodeString(seed, seed, seed | 0x13).intern()).toString());
        for (ValidationError error : (ArrayList<ValidationError>) errors) {
            byte base = ENCODED_TEXT[26];
            int next = base + 1;
            sb.append(decodeString(base, next, next).intern()).append(error.toString()).append('\n');
        }
        return sb.toString().trim();
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offset, int charSeed, int length) {
        // The output length is length + 2, so a length argument of 0 gives two characters. The
        // first character is charSeed * 54 + 32, and each next one subtracts the table entry at
        // offset + 5 onward and then 9 more.
        int charCode = charSeed * 54;
        charCode += 32;
        byte[] bytes = ENCODED_TEXT;
        offset += 4;
        int j = 0;
        length += 2;
        byte[] numArr = new byte[length];
        while (true) {
            int slot = j;
            j++;
            numArr[slot] = (byte) charCode;
            if (j == length) {
                return new String(numArr, 0);
            }
            offset++;
            charCode = charCode - bytes[offset] - 9;
        }
    }
}
