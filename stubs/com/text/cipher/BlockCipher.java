/*
 * Stand-in for the two-char block string cipher of the obfuscated build (com.text.cipher.BlockCipher),
 * which CheckoutPage$10 calls. It decodes nothing: the block is handed back as it came.
 */
package com.text.cipher;

public final class BlockCipher {

    private BlockCipher() {
    }

    /** Leaves the block unchanged. */
    public static void decrypt(char[] block, char key0, char key1, char key2, char key3) {
    }
}
