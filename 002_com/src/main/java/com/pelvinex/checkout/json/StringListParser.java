/*
 * Reads a list of strings nested one object deep: an outer key holds an object, and an inner key
 * of that object holds an array. The array's non-null string elements go into a ListHolder, which
 * is stored in an ItemListHolder. Both keys come from the private decode method.
 */
package com.pelvinex.checkout.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvinex.checkout.storage.ItemListHolder;
import com.pelvinex.checkout.storage.ListHolder;

/**
 * Reads a nested list of strings into an {@link ItemListHolder}.
 */
public final class StringListParser extends WalletJsonParser2 {

    public static ItemListHolder parse(final JSONObject jsonObject) throws JSONException {

        if (jsonObject == null) {
            return null;
        }

        // Stays null when the outer key is missing or null, so null means absent; an outer object
        // without the inner array still gives a holder, with an empty list.
        ItemListHolder itemListHolder = null;

        if (!jsonObject.isNull(decode(1, 1, 0).intern())) {
            itemListHolder = new ItemListHolder();

            // getJSONObject throws JSONException if the outer value is not an object, as
            // getJSONArray does below for a non-array inner value.
            JSONObject nestedObj = jsonObject.getJSONObject(decode(1, 1, 0).intern());

            ArrayList<String> list = new ArrayList<String>();

            if (!nestedObj.isNull(decode(0, 0, 1).intern())) {
                JSONArray array = nestedObj.getJSONArray(decode(0, 0, 1).intern());

                for (int i = 0; i < array.length(); i++) {
                    // JSON null elements are skipped, so the list can be shorter than the array;
                    // the cast throws ClassCastException for numbers or other non-string elements.
                    if (!array.isNull(i)) {
                        list.add((String)array.get(i));
                    }
                }
            }

            ListHolder<String> listHolder = new ListHolder<String>();
            listHolder.getItems().addAll(list);

            itemListHolder.setItemList(listHolder);
        }

        return itemListHolder;
    }

    private static final byte[] encodedBytes = { 54, -111, 109, -18, 12, -10, 4, -11, 12, -12, 5, 8, 7 };

    /**
     * Builds 3 * anInt + 4 bytes: the first is 12 * i1 + 97 and each next subtracts encodedBytes[3
     * * i + 3 + m] and adds 2. For example, anInt = 2 gives 10 bytes whose deltas start at index 3
     * * i + 4.
     */
    private static String decode(int i, int anInt, int i1) {
        byte[] bArr = encodedBytes;
        byte[] res = new byte[3 * anInt + 4];
        int sum = 3 * i + 4;
        int neg = i1 * 12 + 97;
        int x = 0;
        while (true) {
            res[x++] = (byte) neg;
            if (x == res.length) break;
            neg = neg + (-bArr[sum]) + 2;
            sum++;
        }
        return new String(res, 0);
    }

}
