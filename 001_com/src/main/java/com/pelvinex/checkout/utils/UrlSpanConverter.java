/*
 * Wraps the URL of an Android URLSpan in a PolicyURLSpans, stores that result in an instance field
 * and returns it.
 */
package com.pelvinex.checkout.utils;

import android.text.style.URLSpan;

/**
 * Utility class to convert an android.text.style.URLSpan
 * to com.pelvinex.checkout.utils.PolicyURLSpans object.
 */
public final class UrlSpanConverter {

    /**
     * Overwritten by every toPolicySpans call, so it holds the most recent conversion.
     */
    private PolicyURLSpans result;

    private static final byte[] encodedTable = {112, -41, -105, 23, 34, 21, 30, 5, 35, 24, -36, -4};

    public final PolicyURLSpans toPolicySpans(URLSpan urlSpan) {
        int index = 0;
        int value = 0;
        value += 99;
        byte[] table = encodedTable;
        int tableIndex = 3;
        byte[] decoded = new byte[9];
        // Decodes an obfuscated string whose result is not used
        while (true) {
            tableIndex++;
            decoded[index] = (byte) value;
            // Because of the post-increment, the loop exits after the ninth byte is written,
            // having used deltas table[4] through table[11], the last entry.
            if (index++ == 8) {
                new String(decoded, 0).intern();
                // urlSpan must be non-null, since getURL is called on it.
                this.result = new PolicyURLSpans(urlSpan.getURL());
                return this.result;
            }
            value = value + table[tableIndex] - 22;
        }
    }
}
