/*
 * Reads an ItemList from a JSON object whose array of item objects sits under a key built by the
 * private decode method; parseItem turns each element into an entry, and entries are appended in
 * array order.
 */
package com.pelvinex.checkout.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvinex.checkout.payment.ItemList;

public final class ItemListParser extends WalletJsonParser2 {

    public static ItemList parse(final JSONObject jsonObject) throws JSONException {
        ItemList itemList = new ItemList();

        byte b = encodedBytes[4];
        // isNull is true for a missing key and for JSON null, and either way the list stays empty;
        // a present value that is not an array makes getJSONArray throw.
        if (!jsonObject.isNull(decode(b, b, b - 1).intern())) {
            byte b1 = encodedBytes[4];
            JSONArray itemArray = jsonObject.getJSONArray(decode(b1, b1, b1 - 1).intern());

            if (itemArray.length() > 0) {
                List items = new ArrayList<>();

                for (int i = 0; i < itemArray.length(); i++) {
                    // The cast throws ClassCastException if an element is not a JSON object.
                    items.add(i, parseItem((JSONObject)itemArray.get(i)));

                }

                itemList.getEntries().addAll(items);
            }
        }
        return itemList;
    }

    private static final byte[] encodedBytes = { 56, -85, 43, 106, 0 };

    static {
        Class<?> cls = RequestJsonBuilder.class;
    }

    /**
     * Builds 2 * i + 2 bytes starting at 84 + 3 * anInt, each next byte subtracting
     * encodedBytes[length + 4 + m] and 17; i = 1 gives 4 bytes using entries length + 5 to length
     * + 7.
     */
    private static String decode(int i, int anInt, int length) {
        byte[] bArr = encodedBytes;
        byte[] res = new byte[2 * i + 2];
        int sum = length + 4;
        int neg = 84 + 3 * anInt;
        int x = 0;
        while (true) {
            res[x] = (byte) neg;
            if (x == res.length - 1) break;
            x++;
            sum++;
            neg = neg - bArr[sum] - 17;
        }
        return new String(res, 0);
    }

}
