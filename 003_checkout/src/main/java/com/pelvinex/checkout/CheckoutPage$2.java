/*
 * Writes one entry from the page into the owner's SecureStore. It reads a required object and an
 * optional flags object from the payload. From the object it takes the entry key, the value and a
 * region, wraps any JSON value in a serializable holder, then calls putEntry and reports success.
 */
package com.pelvinex.checkout;

import java.io.Serializable;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONObject;

final class CheckoutPage$2 implements JsBridge.JsHandler {
    private CheckoutPage owner;
    private static long xorKey = 451412255294278241L;

    CheckoutPage$2(CheckoutPage owner) {
        this.owner = owner;
    }

    @Override
    public void handle(CheckoutPayload payload, JsBridge.ErrorCallback callback) throws Exception {
        JSONObject obj = payload.getJsonObject(decode("").intern());
        JSONObject flags = payload.optJsonObject(decode("").intern());
        String key = obj.getString(decode("").intern());
        Object dataJson = obj.opt(decode("").intern());
        Serializable data = null;

        // JSON objects and arrays are wrapped in holders so that they can be stored as
        // Serializable. A missing value and JSONObject.NULL both leave data as null. Any other
        // value is cast directly.
        if (dataJson instanceof JSONObject) {
            data = new SecureStore.JsonObjectHolder((JSONObject) dataJson);
        } else if (dataJson instanceof JSONArray) {
            data = new SecureStore.JsonArrayHolder((JSONArray) dataJson);
        } else if (dataJson != null && dataJson != JSONObject.NULL) {
            data = (Serializable) dataJson;
        }

        String region = obj.optString(decode("").intern());
        EnumSet<MessageFlag> messageFlags = EnumSet.noneOf(MessageFlag.class);

        // With no flags object, the entry is stored with an empty flag set.
        if (flags == null) {
            owner.bridge.putEntry(key, data, messageFlags, region);
            callback.onSuccess(null);
            return;
        }

        // Only the presence of the flag key counts; its value is ignored.
        if (flags.has(decode("").intern())) {
            messageFlags.add(MessageFlag.PERSISTENT);
        }

        if (flags.has(decode("").intern())) {
            messageFlags.add(MessageFlag.SECURE);
        }

        owner.bridge.putEntry(key, data, messageFlags, region);
        callback.onSuccess(null);
    }

    // Decodes a string constant; the first character seeds the XOR stream.
    private static String decode(String text) {
        char[] input = text != null ? text.toCharArray() : null;
        char seed = input[0];
        char[] output = new char[input.length - 1];
        for (int i = 1; i < input.length; i++) {
            // The char cast keeps only the low 16 bits. For example, with seed 2 at index 3, the
            // char is XORed with 6 and with the low bits of xorKey.
            output[i - 1] = (char) (int) (input[i] ^ i * seed ^ xorKey);
        }
        return new String(output);
    }
}
