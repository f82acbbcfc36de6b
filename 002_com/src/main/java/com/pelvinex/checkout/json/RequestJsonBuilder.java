/*
 * Serialises a Coupon into a JSON object holding its name, its code and its terms, with the terms
 * converted by CheckoutJsonWriter.buildCardJson and every key produced by the private decode
 * method. A JSONException is wrapped in a RuntimeException, so callers need no checked-exception
 * handling.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.payment.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestJsonBuilder extends WalletJsonParser2 {

    private static int seed = 221;

    /**
     * @param coupon the coupon to convert
     * @return the JSON representation of a {@link Coupon}.
     */
    public static JSONObject toJson(final Coupon coupon) {

        try {
            //@formatter:off
            JSONObject result = new JSONObject();
            // A null name or code leaves that key out, since JSONObject.put removes the key for a
            // null value.
            result.put(decode(encodedBytes[16], 62, encodedBytes[13]).intern(), coupon.getName());
            byte b = encodedBytes[4];
            result.put(decode(b, b | 0x35, encodedBytes[16]).intern(), coupon.getCode());
            byte b1 = encodedBytes[13];
            result.put(decode(b1, b1, -encodedBytes[63]).intern(), CheckoutJsonWriter.buildCardJson(coupon.getTerms()));
            return result;
            //@formatter:on
        } catch (JSONException ex) {
            decode(41, 47, seed & 0x3a).intern();
            throw new RuntimeException(ex);
        }
    }

    private static final byte[] encodedBytes = {
    		109, 34, 113, -80, 2, 14, -13, 36, -19, -12, 8, 14, -14, 0, 10, -6, 1, 37, -27, -45, 0, 3, -3, 82, -67,
    		-12, 1, -8, 17, -13, -2, 11, -5, 7, 71, -53, -30, 14, -13, 38, -35, -4, -1, 36, -17, -18, 0, -4, 8, -3,
    		14, 18, -19, -12, -4, 16, -14, -1, 84, -84, 5, 79, -42, -9, 4, 1, -12, 1, -6, 15, -19, 4 };

    /**
     * Builds i + 7 bytes: the first is 117 - 2 * length and each next subtracts encodedBytes[65 -
     * anInt + m]. anInt = 62 starts reading at index 4, and any anInt above 66 would index below 0
     * and throw.
     */
    private static String decode(int i, int anInt, int length) {
        byte[] bArr = encodedBytes;
        byte[] res = new byte[i + 7];
        int sum = (66 - anInt);
        int neg = 117 - 2 * length;
        int x = 0;
        while (true) {
            res[x] = (byte) neg;
            if (x == res.length - 1) break;
            x++;
            neg = neg + (-bArr[sum]);
            sum++;
        }
        return new String(res, 0);
    }
}
