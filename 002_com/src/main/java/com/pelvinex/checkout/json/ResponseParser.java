/*
 * Builds a Delivery from a response object: a reference string, an ActionResult named by a string,
 * an address section with detail fields and form-step items, a list of tags, and city, postal code
 * and country strings. Every key comes from the private decode method, and each field is read only
 * after isNull reports its key present and non-null, using identical decode arguments for the
 * check and the read. Missing keys leave the matching field untouched, and a present value of the
 * wrong JSON type makes the getter throw JSONException.
 */
package com.pelvinex.checkout.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvinex.checkout.model.ActionResult;
import com.pelvinex.checkout.model.DetailBase;
import com.pelvinex.checkout.model.SectionDetails;
import com.pelvinex.checkout.payment.Delivery;

public final class ResponseParser extends WalletJsonParser2 {

    /**
     * The login reply, read the same way as parse.
     */
    public static Delivery parseLoginResponse(final JSONObject jsonObject) throws JSONException {
        return parse(jsonObject);
    }

    public static Delivery parse(final JSONObject jsonObject) throws JSONException {
        Delivery delivery;

        // A null input gives null rather than an empty Delivery, so callers must check the result.
        if (jsonObject == null) {
            return null;
        } else {
            delivery = new Delivery();
        }

        if (!jsonObject.isNull(decode(encodedBytes[7], encodedBytes[13], encodedBytes[7]))) {
            delivery.setReference(jsonObject.getString(decode(encodedBytes[7], encodedBytes[13], encodedBytes[7])));
        }

        int len = -encodedBytes[4];
        if (!jsonObject.isNull(decode(len, (len | 0x5d), -encodedBytes[4]))) {
            // Any exception from reading the value or from ActionResult.fromName is caught, so an
            // unreadable account leaves the field unset and parsing continues.
            try {
                int accountLen = -encodedBytes[4];
                delivery.setAccount(ActionResult.fromName(jsonObject.getString(decode(accountLen, (accountLen | 0x5d), -encodedBytes[4]))));
            } catch (Exception e) {
                int start = encodedBytes[1] - 1;
                int step = start | 0x12;
                decode(start, step, (step & 0xed));
                e.getMessage();
            }
        }

        if (!jsonObject.isNull(decode(encodedBytes[40], encodedBytes[10] - 1, -encodedBytes[11]))) {
            // getJSONObject throws if the value is present but not an object.
            JSONObject addressObj = jsonObject.getJSONObject(decode(encodedBytes[40], encodedBytes[10] - 1, -encodedBytes[11]));

            SectionDetails address = null;
            if (addressObj != null) {
                address = new SectionDetails();

                // Only the eight fields copied below carry over from the DetailBase into the
                // SectionDetails, and only when parseDetailBase returns non-null.
                DetailBase detailBase = parseDetailBase(addressObj);
                if (detailBase != null) {
                    address.setCode(detailBase.getCode());
                    address.setName(detailBase.getName());
                    address.setDescription(detailBase.getDescription());
                    address.setType(detailBase.getType());
                    address.setStatus(detailBase.getStatus());
                    address.setReference(detailBase.getReference());
                    address.setKey(detailBase.getKey());
                    address.setValue(detailBase.getValue());
                }
                byte itemsLen = encodedBytes[22];
                int itemsStart = -encodedBytes[4];
                // Items are appended to the section's list only when their key is present and
                // non-null; otherwise the list stays as the new SectionDetails created it.
                if (!addressObj.isNull(decode(itemsLen, itemsStart, itemsStart))) {
                    JSONArray itemsArray = addressObj.getJSONArray(decode(itemsLen, itemsStart, itemsStart));
                    address.getItems().addAll(parseFormStepList(itemsArray));
                }
            }
            delivery.setAddress(address);
        }

        // The key for tags depends on seed, so changing seed changes which key is read; tags are
        // appended to the Delivery's existing list rather than replacing it.
        if (!jsonObject.isNull(decode(encodedBytes[43], (seed | 0x21), encodedBytes[69]))) {
            JSONArray jsonArray = jsonObject.getJSONArray(decode(encodedBytes[43], (seed | 0x21), encodedBytes[69]));
            delivery.getTags().addAll(parseConsentRecordList(jsonArray));
        }

        if (!jsonObject.isNull(decode(encodedBytes[38], encodedBytes[18], -encodedBytes[11]))) {
            // city, postal code and country are read with getString, which coerces numbers and
            // booleans to text.
            delivery.setCity(jsonObject.getString(decode(encodedBytes[38], encodedBytes[18], -encodedBytes[11])));
        }

        if (!jsonObject.isNull(decode(-encodedBytes[4], 100, encodedBytes[40]))) {
            delivery.setPostalCode(jsonObject.getString(decode(-encodedBytes[4], 100, encodedBytes[40])));
        }

        if (!jsonObject.isNull(decode(encodedBytes[19], (-encodedBytes[63]), encodedBytes[40]))) {
            delivery.setCountry(jsonObject.getString(decode(encodedBytes[19], (-encodedBytes[63]), encodedBytes[40])));
        }

        return delivery;
    }

    private static final byte[] encodedBytes = { 83, 38, -105, -115, -2, -14, -7, 0, -21, -19, 34, -18, 12, -1, -13, 4, -3, -36, 27, 8, -1, -13, 11, -9, 12, -22, 4, -4, -36, 42, -13, -1, 10, 4, -9, 4, -4, 5, 3, -9, 9, -2, -9, 7, -9, -4, -30, 35, -10, 7, -19, -32, 39, 4, -4, 5, -50, 35, -10, 7, 15, 15, -1, -16, 11, -84, 68, -7, 6, 1, -9, -3, -70, 82, -7, -81, 78, -17, 15, -1, -16, -71, 84, -23, 9, 7, -18, -71, 77, -11, -72, 49, -1, -21, 17, -1, -4, -53, 24, -28, -1, -21, 17, -1, -4, 1, -14, -4, 9, -9 };

    private static int seed = 12;

    /**
     * Builds i + 4 bytes: the first is 117 - length and each next adds encodedBytes[anInt + 4 + m]
     * plus 2. For example, anInt = 10 and i = 2 give 6 bytes using entries 15 to 19.
     */
    private static String decode(int i, int anInt, int length) {
        byte[] bArr = encodedBytes;
        byte[] res = new byte[i + 4];
        int sum = anInt + 4;
        int neg = 117 - length;
        int x = 0;
        while (true) {
            sum++;
            res[x] = (byte) neg;
            if (x == res.length - 1) break;
            x++;
            neg = neg + bArr[sum] + 2;
        }
        return new String(res, 0).intern();
    }

}
