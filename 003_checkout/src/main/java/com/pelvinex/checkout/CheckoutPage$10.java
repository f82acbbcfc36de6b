/*
 * Stores card art sent from the page. It reads a Base64 string from the payload and decodes it
 * into a Bitmap, then saves it in CardArtCache for the owner's activity. If the bytes are not an
 * image, it deletes the cached art instead. It reports success whenever no exception is thrown.
 */
package com.pelvinex.checkout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.text.cipher.BlockCipher;

final class CheckoutPage$10 implements JsBridge.JsHandler {
    private CheckoutPage owner;
    private static char key0 = '\u4175';
    private static char key1 = '\ufebb';
    private static char key2 = '\uffb0';
    private static char key3 = '\ueedf';

    CheckoutPage$10(CheckoutPage owner) {
        this.owner = owner;
    }

    @Override
    public void handle(CheckoutPayload payload, JsBridge.ErrorCallback callback) throws Exception {
        String cKey = payload.getString(decode("").intern());
        byte[] bytes = Base64.decode(cKey, 0);
        // Returns null when the bytes are not a decodable image, and that null selects the delete
        // branch.
        Bitmap cardArt = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

        if (cardArt != null) {
            CardArtCache.saveCardArt(owner.getActivity(), cardArt);
        } else {
            CardArtCache.deleteCardArt(owner.getActivity());
        }

        callback.onSuccess(null);
    }

    // Decodes a string constant two characters at a time; the first decoded character holds the length.
    private static String decode(String text) {
        char[] input = text != null ? text.toCharArray() : null;
        char[] output = new char[input.length];
        char[] block = new char[2];
        // Works on pairs in place, so the input length must be even.
        for (int i = 0; i < input.length; i += 2) {
            block[0] = input[i];
            block[1] = input[i + 1];
            BlockCipher.decrypt(block, key0, key1, key2, key3);
            output[i] = block[0];
            output[i + 1] = block[1];
        }
        // For example, an output of [3,'a','b','c'] yields "abc".
        char length = output[0];
        return new String(output, 1, length);
    }
}
