/*
 * An immutable record of one failure: a code naming the field, the rejected value (null when there
 * is none) and a detail message. toString joins these with decoded labels and leaves the detail
 * out when it is null.
 */
package com.pelvinex.checkout.request2;

public final class ValidationError {
    /**
     * Table from which decodeString rebuilds the labels that toString puts between the fields.
     * Some call arguments are read from it as well.
     */
    private static final byte[] TEXT_BYTES = {109, 34, 113, -80, 8, -71, 8, -17, 84, -72, -4, -7, 22, -10, 4, 6, 69, -85, 22,
            -10, -8, 17, 70, -6, -34, 5, -6, 9, 69, -6, -64, -1, 1, -11, -2, 15, -4, -4, 8, 72, -83, 6, 80, -66, -14,
            10, -10, 16, -12, 10, 9, 40, 27};

    private final String code;
    private final String value;
    private final String detail;

    public ValidationError(String str, String v, String d) {
        code = str;
        value = v;
        detail = d;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(decodeString(TEXT_BYTES[32] - 1, TEXT_BYTES[21], TEXT_BYTES[45]).intern() + code
                + decodeString(31, 3, 0).intern() + value + decodeString(31, 23, TEXT_BYTES[32] - 1).intern());
        if (detail != null) {
            int seed = TEXT_BYTES[32] - 1;
            sb.append(decodeString(38, seed, seed | 0xd).intern()).append(detail);
        }
        return sb.toString();
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int charSeed, int lengthSeed, int offsetSeed) {
        // The output length is 24 - lengthSeed, and the first character is 70 - charSeed. Each
        // next character subtracts a table entry and adds 1, reading from index 2 * offsetSeed + 4
        // onward, so decodeString(31, 3, 0) gives 21 characters starting at index 4. The results
        // are interned at the call sites, not here.
        int charCode = 70 - charSeed;
        int i = -1;
        byte[] bytes = TEXT_BYTES;
        int offset = 2 * offsetSeed;
        offset += 4;
        int last;
        byte[] numArr = new byte[last = 24 - lengthSeed];
        last--;
        while (true) {
            i++;
            numArr[i] = (byte) charCode;
            if (i == last) {
                return new String(numArr, 0);
            }
            byte step = bytes[offset];
            offset++;
            charCode = charCode - step + 1;
        }
    }
}
