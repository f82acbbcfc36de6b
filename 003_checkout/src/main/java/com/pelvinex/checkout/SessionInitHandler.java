/*
 * Starts a new checkout session from a bridge message: it stores the page id, reads one string
 * from the JSON extra, cancels any pending config, then hands the work to SessionInitTask through
 * runOnUiCallback. That path unregisters the previous session first, so the new page never runs
 * alongside the old one.
 */
package com.pelvinex.checkout;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

final class SessionInitHandler implements JsBridge.JsHandler {
    final BaseWebController outer;
    private static char[] alphabet = new char[]{};

    SessionInitHandler(BaseWebController outer) {
        this.outer = outer;
    }

    @Override
    public final void handle(CheckoutPayload checkoutPayload, JsBridge.ErrorCallback errorCallback) throws Exception {
        JSONObject json = (JSONObject) checkoutPayload.getExtra();
        // The page id is stored at once on the controller, which returns it from getPageId.
        this.outer.pageId = checkoutPayload.getString(decodeValue(false, new int[]{}, "").intern());
        String string = json.getString(decodeValue(false, new int[]{}, "").intern());
        // The session id is read here, before the UI hop, so the task gets the value as it was
        // when the message arrived.
        final String sessionId = outer.getSessionId();
        if (outer.config != null) {
            outer.config.cancel();
        }

        // runOnUiCallback tears down any previous session before SessionInitTask builds the new
        // one.
        outer.runOnUiCallback(new SessionInitTask(this, json, string, sessionId, errorCallback));
    }

    // Rebuilds a string from the alphabet using bit flags, rotation, optional reversal and a shift.
    private static String decodeValue(boolean z, int[] params, String flags) {
        boolean z2 = false;
        try {
            char[] source = alphabet;
            byte[] bits = null;
            if (flags != null) {
                bits = flags.getBytes("ISO-8859-1");
            }
            // params holds start, length, shift and rotation in that order; start and length pick
            // a slice of the alphabet.
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];

            char[] chars = new char[length];

            System.arraycopy(source, start, chars, 0, length);
            if (bits != null) {
                char[] decoded = new char[length];
                char previous = 0;
                int i = 0;
                while (i < length) {
                    // Each char is doubled, gets 1 added when its flag byte is 1, then loses the
                    // previous decoded char: 10 with flag 1 and previous 5 gives 21 - 5 = 16.
                    decoded[i] = (char) (((bits[i] == 1) ? (chars[i] << 1) + 1 : (chars[i] << 1)) - previous);
                    previous = decoded[i];
                    i++;
                }
                chars = decoded;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                // Together with the next copy this rotates left by rotation: abcde with rotation 2
                // becomes cdeab.
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            // z only forces the reversal below.
            if (z) {
                z2 = true;
            }
            if (z2) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[(length - i) - 1];
                }
                chars = reversed;
            }
            if (shift > 0) {
                // Subtracts the shift from every char, so a shift of 3 turns d into a.
                for (int i = 0; i < chars.length; i++) {
                    chars[i] = (char) (chars[i] - params[2]);
                }
            }
            return new String(chars);
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every JVM must support, so this is not expected to be
            // reached.
            throw new RuntimeException(e);
        }
    }
}
