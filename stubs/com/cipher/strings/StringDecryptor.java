/*
 * Stand-in for the char-array string decryptor of the obfuscated build
 * (com.cipher.strings.StringDecryptor), which the web checkout's CardArtCache calls. It decrypts
 * nothing: it hands the input back, padded with zero chars to the four-char key prefix its caller
 * skips, so a blank input comes out as an empty string.
 */
package com.cipher.strings;

import java.util.Arrays;

public final class StringDecryptor {

    private static final int PREFIX = 4;

    private StringDecryptor() {
    }

    /** A copy of the input, at least as long as the key prefix. */
    public static char[] decrypt(long key, char[] input) {
        char[] source = input != null ? input : new char[0];
        return Arrays.copyOf(source, Math.max(PREFIX, source.length));
    }
}
