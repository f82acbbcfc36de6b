/*
 * Stand-in for the char-array string decoder of the obfuscated build
 * (com.strings.cipher.CharDecoder), which the web checkout's HttpRequest calls. It decodes nothing:
 * it hands the input back, padded with zero chars to the four-char key prefix its caller skips, so
 * a blank input comes out as an empty string.
 */
package com.strings.cipher;

import java.util.Arrays;

public final class CharDecoder {

    private static final int PREFIX = 4;

    private CharDecoder() {
    }

    /** A copy of the input, at least as long as the key prefix. */
    public static char[] decode(long key, char[] input) {
        char[] source = input != null ? input : new char[0];
        return Arrays.copyOf(source, Math.max(PREFIX, source.length));
    }
}
