/*
 * Parses a checkout summary JSONObject into a CartSummary. If the first key holds a non-null
 * value, the whole result is a wallet response parsed by WalletJsonParser3, and no other key is
 * read. Otherwise name, errors, items, customer and settings are read one by one, with items
 * parsed against the error list filled just before. Keys are rebuilt at runtime by decode from the
 * DATA table, the same way the request builder does it.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.service.CartSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSONObject into a CartSummary
 *
 */
public class PaymentResponseJson extends WalletJsonParser2 {
    private static final byte[] DATA = {80, -60, -68, 104, 4, 5, -16, 8, 5, -44, 26, -9, 12, -16, 4, -8, 12, 5, -50, 43,
            -2, -9, 2, -3, -3, 16, -15, -36, 48, 1, 49, -16, 16, 0, -15, -35, 46, -14, -5, 18, -16, -29, 36, 5, -16, 8,
            5, -35, 18, 13, -4, -2, -2, 4, -15, -14, 13, -4, -2, -2, 4, -15, -19, 32, -20, 18, 0, -3, -12, 0, 6, -1, -8,
            4, -8, -39, 34, -1, 13, -14, 13, -1, -16, 23, -13, -9, 8, 5, -44, 36, 4, 0, -3, 2, -9, -9, 8, 5, 51, -16,
            16, 0, -15, -35, 46, -14, -5, 18, -16, -29, 36, 5, -16, 8, 5, -35, 18, 13, -4, -2, -2, 4, -15};
    private static int keyShift = 21;

    public static CartSummary parseSummary(JSONObject summaryObject)
        throws JSONException {
        decode(-DATA[2], -DATA[62], DATA[22]);
        CartSummary result = new CartSummary();

        // isNull is true both for a missing key and for JSON null, so either case falls through to
        // the field-by-field branch.
        if (!summaryObject
            .isNull(decode(DATA[19], DATA[7] - 1, 54))) {
            result.setRequest(WalletJsonParser3.parseWalletResponse(
                summaryObject.getJSONObject(decode(DATA[19], DATA[7] - 1, 54))));
        } else {
            byte nameSeed = DATA[29];
            if (!summaryObject.isNull(decode(94, nameSeed, nameSeed | 0x2c))) {
                result.setName(summaryObject.getString(decode(94, nameSeed, nameSeed | 0x2c)));
            }

            // The length argument is keyShift | 0x22 = 21 | 34 = 55. Errors are collected before
            // items because parseCard is given result.getErrors(); reordering these blocks would
            // hand it an empty list.
            if (!summaryObject.isNull(decode(30, DATA[7], keyShift | 0x22))) {
                final JSONArray jsonArray = summaryObject.getJSONArray(
                    decode(30, DATA[7], keyShift | 0x22));
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.getErrors()
                            .add(WalletJsonParser
                                .parseCardInfo(jsonArray.getJSONObject(i)));
                    }
                }
            }

            // The length argument is keyShift >>> 1 = 10. getJSONArray throws JSONException when
            // the value is not an array.
            if (!summaryObject.isNull(decode(DATA[25], keyShift >>> 1, DATA[98] + 1))) {
                final JSONArray jsonArray = summaryObject.getJSONArray(
                    decode(DATA[25], keyShift >>> 1, DATA[98] + 1));
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.getItems()
                            .add(WalletJsonParser.parseCard(
                                jsonArray.getJSONObject(i), result.getErrors()));
                    }
                }
            }

            // settingsSeed = 21 | 0x42 = 87, and the offset is 87 & 0xf = 7.
            int settingsSeed = keyShift | 0x42;
            if (!summaryObject
                .isNull(decode(settingsSeed, settingsSeed & 0xf, DATA[30]))) {
                final JSONObject settings = summaryObject.getJSONObject(
                    decode(settingsSeed, settingsSeed & 0xf, DATA[30]));
                if (settings != null) {
                    result.setCustomer(PaymentJson.parsePaymentInstrument(settings));
                }
            }

            if (!summaryObject.isNull(decode(74, DATA[33], -DATA[75]))) {
                result.setSettings(parseWalletSession(summaryObject.getJSONObject(
                    decode(74, DATA[33], -DATA[75]))));
            }
        }
        decode(DATA[33], -DATA[62], DATA[33]);
        return result;
    }

    /**
     * Rebuilds an encoded JSON key from the byte table.
     */
    private static String decode(int offset, int length, int value) {
        // Character k (k ≥ 1) equals character k-1 plus DATA[98 - offset + k - 1] plus 1, and the
        // key has length + 7 characters. Example: offset 30 takes its first step from DATA[68].
        length += 7;
        int position = 98 - offset;
        value += 60;
        byte[] data = DATA;
        int index = 0;
        byte[] out = new byte[length];
        while (true) {
            out[index] = (byte) value;
            if (++index == length) {
                return new String(out, 0).intern();
            }
            value = value + data[position] + 1;
            position++;
        }
    }
}
