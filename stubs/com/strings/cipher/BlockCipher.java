/*
 * Stand-in for the four-char block string cipher of the obfuscated build
 * (com.strings.cipher.BlockCipher), which the web checkout's LaunchHandler calls. It decodes
 * nothing: the block is handed back as it came.
 */
package com.strings.cipher;

public final class BlockCipher {

    private BlockCipher() {
    }

    /** Leaves the block unchanged. */
    public static void decrypt(char[] block, int[] keyTable, boolean encrypt) {
    }
}
