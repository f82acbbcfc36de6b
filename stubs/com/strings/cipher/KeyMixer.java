/*
 * Stand-in for the key-stream mixer of the obfuscated build (com.strings.cipher.KeyMixer), which
 * the web checkout's ManualCheckout calls. It decodes nothing: state and schedule stay as they are.
 */
package com.strings.cipher;

public final class KeyMixer {

    private KeyMixer() {
    }

    /** Leaves the key state unchanged. */
    public static void mix(char[] state, char[] schedule, int index) {
    }
}
