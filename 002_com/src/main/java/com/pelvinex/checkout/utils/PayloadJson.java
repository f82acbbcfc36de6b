/*
 * Builds a JSONObject. Device details come first through the inherited addDeviceInfo, then three
 * key/value pairs whose text decode rebuilds from the local byte table. A JSONException from any
 * put propagates to the caller.
 */
package com.pelvinex.checkout.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadJson extends ClientInfoBuilder {

	public static JSONObject createJson() throws JSONException {

		JSONObject json = new JSONObject();
		addDeviceInfo(json);
		byte b = encodedStrings[10];
		String key = decode(b, b | 9, encodedStrings[10]);
		byte b1 = encodedStrings[21];
		json.put(key, decode(b1, b1 + 2, encodedStrings[7]));
		int i = -encodedStrings[9];
		json.put(decode(i, i + 1, -encodedStrings[6]), decode(encodedStrings[23] - 1, encodedStrings[15], encodedStrings[23]));
		json.put(decode(encodedStrings[7], encodedStrings[20], -encodedStrings[6]), decode(s & 0x3c, encodedStrings[10], encodedStrings[21]));
		return json;
	}

    private static final byte[] encodedStrings = new byte [] {
37, 73, 34, -88, 3, -2, -1, 15, -15, -8, 0, 24, -24, 3, -10, 7, 3, -10, 7, -15, 10, 2, -18, 12, -1
};
private static int s = 209;

/**
 * Each output character is the running key, starting at 84 minus keyOffset, and the next key adds
 * the table byte plus two. The length is 11 minus lengthOffset, and reading starts at index plus
 * four.
 */
private static String decode(int keyOffset, int lengthOffset, int index) {
int key = 84 - keyOffset;
int i = 0;
index += 4;
int length = 11 - lengthOffset;
byte[] in = encodedStrings;
byte[] out = new byte[length];
length--;
while (true) {
out[i] = (byte) key;
if (i == length) {
return new String(out, 0).intern();
}
i++;
byte b = in[index];
index++;
key = key + b + 2;
}
}
}
