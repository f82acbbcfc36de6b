/*
 * Converts between JSON and ValueListHolder, a label plus a collection of string entries. toJson
 * writes the label and wraps each entry in its own object inside an array. fromJson and getValue
 * read an array through the inherited parseConsentRecordList. fromJson and fromWrapper reduce
 * consent records to their document ids under the default label. Every JSON key comes from decode,
 * which reads the static table; the table and seed are filled in the static initializer.
 */
package com.pelvinex.checkout.json;

import android.text.TextUtils;

import com.pelvinex.checkout.model.ConsentRecord;
import com.pelvinex.checkout.payment.Delivery;
import com.pelvinex.checkout.storage.ValueListHolder;
import com.pelvinex.checkout.utils.ApiConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListJsonCodec extends WalletJsonParser2 {
    private static final byte[] encodedTable;
    /**
     * Used only through the mask seed & 0x14. With seed 249 that mask gives 16, and (seed & 0x14)
     * | 0x8 gives 24.
     */
    private static int seed;

    public static JSONObject toJson(final ValueListHolder valueListHolder) throws JSONException {
        // A null holder or one with no entries yields null, even when it has a label. So any
        // object this method returns holds a non-empty array.
        if (valueListHolder == null || valueListHolder.getEntries().isEmpty()) {
            return null;
        }
        final JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty((CharSequence)valueListHolder.getLabel())) {
            jsonObject.put(decode(ListJsonCodec.encodedTable[9], ListJsonCodec.seed & 0x14, (ListJsonCodec.seed & 0x14) | 0x8), (Object)valueListHolder.getLabel());
        }
        if (!TextUtils.isEmpty((CharSequence)null)) {
            jsonObject.put(decode(-ListJsonCodec.encodedTable[22], ListJsonCodec.encodedTable[36], ListJsonCodec.encodedTable[17]), (Object)null);
        }
        final JSONArray jsonArray = new JSONArray();
        final Iterator iterator = valueListHolder.getEntries().iterator();
        while (iterator.hasNext()) {
            final JSONObject jsonObject2 = new JSONObject();
            // Each entry is cast to String, so a non-String entry throws ClassCastException. Every
            // entry becomes a single-key object, not a bare string in the array.
            jsonObject2.put(decode(ListJsonCodec.encodedTable[42] + 1, ListJsonCodec.encodedTable[31], 34), (Object)((String)iterator.next()));
            jsonArray.put((Object)jsonObject2);
        }
        jsonObject.put(decode(ListJsonCodec.encodedTable[0], -ListJsonCodec.encodedTable[10], -ListJsonCodec.encodedTable[20]), (Object)jsonArray);
        return jsonObject;
    }

    /**
     * Returns null when the delivery is null or its tag list is null or empty. Otherwise returns
     * the tags reduced by fromList.
     */
    public static ValueListHolder fromWrapper(final Delivery delivery) {
        if (delivery == null) {
            return null;
        }
        final ArrayList<ConsentRecord> list = delivery.getTags();
        ValueListHolder fromList = null;
        if (list != null && list.size() > 0) {
            fromList = fromList(list);
        }
        return fromList;
    }

    /**
     * The terms list of a reply, read the same way as fromJson.
     */
    public static ValueListHolder parseValueList(final JSONObject jsonObject) throws JSONException {
        return fromJson(jsonObject);
    }

    /**
     * isNull is true both for an absent key and for JSON null, so getJSONArray runs only when a
     * value exists. If that value is not an array, JSONException is thrown. An empty array, or a
     * parse that yields no records, gives null.
     */
    public static ValueListHolder fromJson(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        ArrayList<ConsentRecord> records = null;
        JSONArray jsonArray;
        if (!jsonObject.isNull(decode(ListJsonCodec.encodedTable[9], -ListJsonCodec.encodedTable[10], -ListJsonCodec.encodedTable[22])) && (jsonArray = jsonObject.getJSONArray(decode(ListJsonCodec.encodedTable[9], -ListJsonCodec.encodedTable[10], -ListJsonCodec.encodedTable[22]))).length() > 0) {
            records = parseConsentRecordList(jsonArray);
        }
        ValueListHolder fromList = null;
        if (records != null && records.size() > 0) {
            fromList = fromList(records);
        }
        return fromList;
    }

    /**
     * Reads the same array key as fromJson but uses only the first record. It returns the record's
     * url when type equals the decoded string, and its locale otherwise. It returns "" when there
     * are no records. A null jsonObject throws NullPointerException. A null type throws only when
     * records exist.
     */
    public static String getValue(final JSONObject jsonObject, final String type) throws JSONException {
        String s = "";
        List<ConsentRecord> records = null;
        JSONArray jsonArray;
        if (!jsonObject.isNull(decode(ListJsonCodec.encodedTable[9], -ListJsonCodec.encodedTable[10], -ListJsonCodec.encodedTable[22])) && (jsonArray = jsonObject.getJSONArray(decode(ListJsonCodec.encodedTable[9], -ListJsonCodec.encodedTable[10], -ListJsonCodec.encodedTable[22]))).length() > 0) {
            records = parseConsentRecordList(jsonArray);
        }
        if (records != null && records.size() > 0) {
            if (type.equals(decode(ListJsonCodec.encodedTable[31] - 1, ListJsonCodec.encodedTable[31] - 4, ListJsonCodec.encodedTable[42]))) {
                s = records.get(0).getUrl();
            }
            else {
                s = records.get(0).getLocale();
            }
        }
        return s;
    }

    /**
     * The label is always ApiConstants.DEFAULT_LIST_LABEL. Document ids are added through
     * getEntries() in list order, so the new holder's entries follow the records.
     */
    private static ValueListHolder fromList(final ArrayList<ConsentRecord> list) {
        final ValueListHolder valueListHolder = new ValueListHolder();
        valueListHolder.setLabel(ApiConstants.DEFAULT_LIST_LABEL);
        final Iterator<ConsentRecord> iterator = list.iterator();
        while (iterator.hasNext()) {
            valueListHolder.getEntries().add((Object)iterator.next().getDocumentId());
        }
        return valueListHolder;
    }

    /**
     * Builds n + 4 bytes, starting at n2 + 99. Each later byte adds encodedTable[n6], and n6 is
     * incremented before each read, so the first entry read is n3 + 5. For example, n = 1 and n3 =
     * 0 give 5 bytes that read entries 5 to 8.
     */
    private static String decode(final int n, final int n2, final int n3) {
        int n4 = n2 + 99;
        int n5 = 0;
        int n6 = n3 + 4;
        final byte[] array = new byte[n + 4];
        int n7 = array.length - 1;
        while (true) {
            array[n5] = (byte)n4;
            if (n5 == n7) {
                break;
            }
            // the table index advances before each read
            n4 += ListJsonCodec.encodedTable[++n6];
            ++n5;
        }
        // Interning makes repeated decodes of the same key return one shared String instance.
        return new String(array, 0).intern();
    }

    static {
        encodedTable = new byte[] { 6, 11, 38, -2, 12, 6, -7, 6, -2, 7, -17, -30, 41, 6, -2, 7, -48, 37, -8, 9, -15, 13, -5, 6, -44, 14, -12, -5, 47, -14, 13, 4, -13, -6, 2, -23, 19, 12, -8, 14, -12, -5, -1, -2, -14, 13, -43, 14, -12, -5 };
        ListJsonCodec.seed = 249;
    }
}
