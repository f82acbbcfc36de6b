/*
 * Turns a ResultHolder into a JSONObject with at most two entries: the message when it is not
 * empty, and the payload as built by CheckoutJsonWriter.buildCardJson when it is not null. Neither
 * key is a literal. Each key is built at run time by decode from the static byte table and then
 * interned.
 */
package com.pelvinex.checkout.json;

import android.text.TextUtils;

import com.pelvinex.checkout.storage.ResultHolder;

import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValueJsonWriter extends CheckoutJsonWriter
{
    private static final byte[] encodedTable = new byte[] { 94, -31, 62, -8, -6, 6, -21, 28, -27, -20, 0, -20, -7, -14, 7, -27, -4 };
    
    public static JSONObject toJson(final ResultHolder resultHolder) throws JSONException {
        // A null holder gives null, not an empty object, so callers must check the result.
        if (resultHolder == null) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty((CharSequence)resultHolder.getMessage())) {
            // Every argument here is one more than in the payload key below, so this key is one
            // byte longer and reads from a different part of the table.
            jsonObject.put(decode(KeyValueJsonWriter.encodedTable[10] + 1, KeyValueJsonWriter.encodedTable[10] + 1, KeyValueJsonWriter.encodedTable[10] + 1).intern(), (Object)resultHolder.getMessage());
        }
        if (null != resultHolder.getPayload()) {
            jsonObject.put(decode(KeyValueJsonWriter.encodedTable[10], KeyValueJsonWriter.encodedTable[10], KeyValueJsonWriter.encodedTable[10]).intern(), (Object)CheckoutJsonWriter.buildCardJson(resultHolder.getPayload()));
        }
        return jsonObject;
    }
    
    /**
     * Builds n + 7 bytes. The first is 99 + 18 * n2, and each later byte is the previous one minus
     * encodedTable[i] minus 8, where i starts at 11 - 7 * n3 and rises by one. For example, n = 0
     * with n3 = 0 reads entries 11 to 16, which is the end of the table.
     */
    private static String decode(final int n, final int n2, final int n3) {
        final byte[] encodedTable = KeyValueJsonWriter.encodedTable;
        int n4 = 0;
        int n5 = 11 - n3 * 7;
        final int n6 = n + 7;
        final byte[] array = new byte[n6];
        int n7 = n6 - 1;
        int n8 = 99 + n2 * 18;
        while (true) {
            array[n4] = (byte)n8;
            if (n4++ == n7) {
                break;
            }
            n8 = n8 - encodedTable[n5] - 8;
            ++n5;
        }
        // The hibyte constructor with 0 maps each byte to the char of its unsigned value, 0 to
        // 255.
        return new String(array, 0);
    }
}
