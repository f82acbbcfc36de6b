/*
 * Holds one validation failure as an immutable triple of field name, offending value and reason,
 * and formats it as text. toString and its private decode rebuild the label pieces from ENCODED on
 * every call.
 */
package com.pelvinex.checkout.validation;

/**
 * Type to handle single errors during Validation
 */
public final class ValidationError {
    private final String fieldName;
    private final String value;
    private final String reason;
    private static final byte[] ENCODED = {41, 51, 72, 14, -8, 71, -8, 17, -84, 72, 4, 7, -22, 10, -4, -6, -69, 85, -22, 10,
            8, -17, -70, 6, 34, -5, 6, -9, -69, 6, 64, 1, -1, 11, 2, -15, 4, 4, -8, -72, 83, -6, -80, 66, 14, -10, 10,
            -16, 12, -10, -9, -40, -27};
    private static int seed = 153;

    /**
     * Any argument may be null; PaymentInfoValidator passes a null value when the field itself is
     * missing.
     */
    public ValidationError(String fieldName, String value, String reason) {
        this.fieldName = fieldName;
        this.value = value;
        this.reason = reason;
    }

    @Override
    public final String toString() {
        StringBuilder err = new StringBuilder();
        // A null field name or value is appended as the text null. The reason segment and its
        // label are added only when reason is non-null.
        err.append(decode(seed >>> 2, ENCODED[23], ENCODED[23] - 3).intern());
        err.append(this.fieldName);
        err.append(decode(ENCODED[11], 20, ENCODED[3] - 1).intern()).append(this.value);
        int length = ENCODED[31] - 1;
        StringBuilder sb = new StringBuilder(err.append(decode(ENCODED[11], length, length | 0xd).intern()).toString());
        if (this.reason != null) {
            int start = ENCODED[31] - 1;
            sb.append(decode(start, start | 0x17, ENCODED[31] - 1).intern()).append(this.reason);
        }
        return sb.toString();
    }

    // Decodes an obfuscated string from the encoded table
    private static String decode(int start, int length, int offset) {
        // Produces length+1 characters. The first is start+32, and each next one adds
        // ENCODED[index]+1, with index starting at 30 - 2*offset.
        byte[] data = ENCODED;
        start += 32;
        int index = 30 - 2 * offset;
        int pos = -1;
        length++;
        byte[] out = new byte[length];
        length--;
        while (true) {
            pos++;
            out[pos] = (byte) start;
            if (pos == length) {
                return new String(out, 0);
            }
            byte delta = data[index];
            index++;
            start = start + delta + 1;
        }
    }
}
