/*
 * Stand-in for the char-pair string decoder of the obfuscated build (com.common.codec.CharPairDecoder),
 * which the web checkout's JsonPayload calls. It decodes nothing: the pair is handed back as it came.
 */
package com.common.codec;

public final class CharPairDecoder {

    private CharPairDecoder() {
    }

    /** Leaves the pair unchanged. */
    public static void decode(char[] pair, char keyA, char keyB, char keyC, char keyD) {
    }
}
