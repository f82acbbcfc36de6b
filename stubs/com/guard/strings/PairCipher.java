/*
 * Stand-in for the char-pair string cipher of the obfuscated build (com.guard.strings.PairCipher),
 * which the web checkout's CheckoutBridge calls. It decodes nothing: the pair is handed back as it
 * came.
 */
package com.guard.strings;

public final class PairCipher {

    private PairCipher() {
    }

    /** Leaves the pair unchanged. */
    public static void decryptPair(char[] pair, char keyFirst, char keySecond, char keyThird, char keyFourth) {
    }
}
