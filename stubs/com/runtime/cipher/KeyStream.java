/*
 * Stand-in for the key-stream stepper of the obfuscated build (com.runtime.cipher.KeyStream), which
 * the web checkout's JsBridge calls. It decodes nothing: key stream and state stay as they are.
 */
package com.runtime.cipher;

public final class KeyStream {

    private KeyStream() {
    }

    /** Leaves the key stream unchanged. */
    public static void step(char[] keyStream, char[] state, int index) {
    }
}
