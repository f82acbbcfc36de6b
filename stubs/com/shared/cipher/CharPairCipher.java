/*
 * Stand-in for the char-pair string cipher of the obfuscated build (com.shared.cipher.CharPairCipher),
 * which the web checkout's FingerprintAuthenticator calls. It decodes nothing: the pair is handed
 * back as it came.
 */
package com.shared.cipher;

public final class CharPairCipher {

    private CharPairCipher() {
    }

    /** Leaves the pair unchanged. */
    public static void decrypt(char[] pair, char keyA, char keyB, char keyC, char keyD) {
    }
}
