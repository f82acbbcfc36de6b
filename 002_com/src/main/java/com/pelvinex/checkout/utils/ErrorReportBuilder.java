/*
 * Turns a throwable and a message into a JSON error report. It first adds the shared device and
 * merchant fields through addDeviceInfo, then three fixed key/value pairs that are decoded
 * locally. Last come the sanitized stack trace and the sanitized message, cut to 50 characters.
 */
package com.pelvinex.checkout.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builder for error reports. Adds the info from {@link ClientInfoBuilder}, the
 * stack trace and a shortened, sanitized message to a JSON object.
 */
public final class ErrorReportBuilder extends ClientInfoBuilder {

    private static final byte[] encodedBytes = {107, 66, 25, -12, 7, 2, 17, -15, 20, -9, -12, 19, -15, 15, -11, -11, 16, -1, 1, 1, 7, -12, 4, 19, -9, 8, 1, 19, -25, 19, -1, -7, 7, -5, 26, -26, 17, -15, 20, -9};
    private static int maskValue = 62;


    /**
     * Decodes a string from the encoded table.
     *
     * @return the decoded string
     */

    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        // The length is 19 - paramInt3, reading starts at index 22 - paramInt1 and the first byte
        // is 65 + paramInt2. Each further byte adds the next entry minus 2.
        final byte[] arrby = new byte[19 - paramInt3];
        int i = 22 - paramInt1;
        final int n = arrby.length;
        int j = 0;
        int k = 65 + paramInt2;
        do {
            final int m = j + 1;
            arrby[j] = ((byte) k);
            if (m != n)
                k = k + encodedBytes[i++] - 2;
            else
                return new String(arrby, 0).intern();
            j = m;
        } while (true);
    }

    public static JSONObject buildErrorReport(final Throwable throwable,
                                                    final String errorMessage) {
        JSONObject data = new JSONObject();
        try {
            addDeviceInfo(data);
            // The arguments combine table entries with maskValue, which is non-final. Changing it
            // changes which keys and values these calls produce.
            data.put(decode(83&maskValue, encodedBytes[11], encodedBytes[6]),
                    decode(encodedBytes[4], encodedBytes[6], -encodedBytes[14]));
            data.put(decode(encodedBytes[6], -encodedBytes[14], encodedBytes[6]),
                decode(-encodedBytes[3], 83&maskValue, (83&maskValue) - 5));
            data.put(decode(encodedBytes[6], encodedBytes[22], 83&maskValue),
                    decode(encodedBytes[16], encodedBytes[5], encodedBytes[5]|12));
            data.put(decode(encodedBytes[6],
                    encodedBytes[6]|6,(encodedBytes[6]|6) - 5),
                    sanitize(CheckoutTextUtils.stackTraceToString(throwable)));
            // sanitize turns a null message into "", so the length check below never sees null.
            String message = sanitize(errorMessage);
            // An 80-character message keeps its first 50 characters, while a message of 50 or
            // fewer is kept whole.
            message = message.length() >= 50 ? message.substring(0, 50) : message;
            data.put(decode(encodedBytes[18] - 1, encodedBytes[18] - 1, encodedBytes[18] - 1), message);
        } catch (JSONException e) {
            // ignore error
        }
        // A JSONException stops the remaining puts, so the object is returned holding only the
        // fields added before the failure.
        return data;
    }

}
