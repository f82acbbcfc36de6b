/*
 * Collects ValidationError objects in insertion order and renders them as one text block: a
 * decoded header with the error count, then one line per error behind a decoded prefix.
 */
package com.pelvinex.checkout.validation;

import java.util.ArrayList;

/**
 * Collection of validation errors
 */

public final class ValidationErrors {
    /**
     * Raw list: add only ever puts ValidationError in it, which the cast in toString relies on.
     * getErrors hands out this same list, so changes made by callers are seen here.
     */
    private final ArrayList errors = new ArrayList();
    private static final byte[] ENCODED = {80, -66, 49, -104, 9, 95, -12, 20, 6, 4, 6, 28, -2, 15, 8, -69, 79, 4, 17, 12, 18,
            6, -4, 23, -96, 32, 1, -60, 57, 26, 33, -3, 1, 18, 15, -75, 53, 38, 2, 25, -8, 26, 16, -80, 77, 10, 24, -6,
            7, 26, -6, 8, -59};

    public final ArrayList getErrors() {
        return this.errors;
    }

    public final boolean hasErrors() {
        return !this.errors.isEmpty();
    }

    public final void add(ValidationError err) {
        this.errors.add(err);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decode(ENCODED[26], ENCODED[26] | 0x1a, ENCODED[26] - 1).intern()).append(this.errors.size());
        int start = ENCODED[26] - 1;
        StringBuilder sb2 = new StringBuilder(sb.append(decode(start, start | 0x13, ENCODED[7]).intern()).toString());
        for (ValidationError err : (ArrayList<ValidationError>) this.errors) {
            int errorStart = ENCODED[26] - 1;
            sb2.append(decode(errorStart, errorStart, errorStart | 0x15).intern()).append(err.toString()).append('\n');
        }
        // trim drops the newline after the last error, along with any leading or trailing
        // whitespace of the header.
        return sb2.toString().trim();
    }

    // Decodes an obfuscated string from the encoded table
    private static String decode(int start, int length, int offset) {
        // Produces length+2 characters. The first is start*54+32, and each next one adds
        // ENCODED[index]-9, with index starting at 25 - offset.
        byte[] data = ENCODED;
        int pos = 0;
        length += 2;
        int index = 25 - offset;
        int current = start * 54;
        current += 32;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) current;
            if (pos == length) {
                return new String(out, 0);
            }
            pos++;
            current = current + data[index] - 9;
            index++;
        }
    }
}
