package com.pelvinex.checkout.utils;

import android.os.Build;

import com.pelvinex.checkout.VisaLibrary;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for builders that add device, environment and merchant info to JSON
 * reports.
 */
public abstract class ClientInfoBuilder {
    private static final byte[] encodedBytes = {32, 31, -56, 62, 14, 13, 4, 18, -5, 19, 2, -1, 0, 7, -8, 12, 8, -2, 31, -7, -10, 12, 25, -4, -12, 18, 6, -5, 11, 4, -3, 7, -8, 12, 8, -2, 19, -10, 12, -16, 14, 7, 10, 6, 29, -19, 23, -13, 27, -16, -45, -70, 69, -3, 18, -10, 10, -2, 18, 11, -66, 57, 20, -2, -55, 67, -1, 25, 7, -8, 12, 8, -2, 31, -11, 9, 11, 4, 7, -8, 12, 8, -2, 31, -11, 9, 17, -25, 20, -2, 27, -14, -2, 22, -12, 12, 7, -8, 12, 8, -2, 31, -22, 6, 22, -8, -1, 7, 7, -8, 12, 8, -2, 31, -11, 9, 17, -4, -12, 18, 6, -5, 11, 4};

    protected ClientInfoBuilder() {
    }

    /**
     * Decodes a string from the encoded table.
     *
     * @return the decoded string
     */

    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        // Output holds paramInt2 + 1 chars. The first is 32 + paramInt1, and each later one is the
        // previous char minus 5 plus the next table byte, read from index paramInt3 + 4. For
        // paramInt2 = 2 that reads entries paramInt3 + 4 and paramInt3 + 5.
        byte[] arrby = new byte[1 + paramInt2];
        int i = paramInt3 + 4;
        int j = 0;
        int k = 32 + paramInt1;
        do {
            int l = j + 1;
            arrby[j] = ((byte) k);
            if (l != arrby.length)
                k = k - 5 + encodedBytes[i++];
            else
                return new String(arrby, 0).intern();
            j = l;
        } while (true);
    }

    /**
     * Adds device, environment and merchant info to the given JSON object.
     *
     * @param data
     *            the object to fill
     *
     * @throws JSONException
     */
    protected static void addDeviceInfo(final JSONObject data) throws JSONException {
        // The environment config must be set before this is called, since getServicesBaseUrl is
        // called on it without a null check. A caller that puts a key with the same name
        // afterwards replaces the value set here.
        data.put(decode(-encodedBytes[50], -encodedBytes[39], 104), android.os.Build.VERSION.RELEASE);
        data.put(decode(-encodedBytes[50], encodedBytes[7], 74), Build.VERSION.SDK_INT);
        data.put(decode(-encodedBytes[50], encodedBytes[86], encodedBytes[75]), ApiConstants.stringValue07);
        data.put(decode(-encodedBytes[50], encodedBytes[15], encodedBytes[15] | 80), Build.BRAND + decode(encodedBytes[12], encodedBytes[12], 64) + Build.MODEL);
        data.put(decode(-encodedBytes[50], encodedBytes[16], 64), decode(1 + encodedBytes[0], encodedBytes[26], -encodedBytes[30]));
        data.put(decode(37, encodedBytes[10], encodedBytes[12]), EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl());
        data.put(decode(88, encodedBytes[86], 47), VisaLibrary.getInstance().getMerchantApiKey());
        data.put(decode(-encodedBytes[2], encodedBytes[10], 33 | encodedBytes[10]), VisaLibrary.getInstance().getExternalClientId());
        data.put(decode(-encodedBytes[50], -encodedBytes[11], -1 + encodedBytes[48]), VisaLibrary.getInstance().getMerchantId());
        data.put(decode(47, encodedBytes[12], encodedBytes[10]), decode(-encodedBytes[50], encodedBytes[16], encodedBytes[48]));
        data.put(decode(52, encodedBytes[12], 26 | encodedBytes[12]), decode(37, encodedBytes[12], encodedBytes[12]));
        data.put(decode(50, encodedBytes[10], 37), decode(47, encodedBytes[10], 72));
        data.put(decode(52, -encodedBytes[11], encodedBytes[10]), System.currentTimeMillis());
    }

    /**
     * Replaces all matches of an encoded pattern in a string.
     *
     * @param str
     *            the input string
     *
     * @return the cleaned string, or an empty string for {@code null}.
     */
    protected static String sanitize(final String str) {
        if (str != null) {
            // The first decoded string is used as a regular expression. replaceAll also parses the
            // replacement string, so '$' and '\' in it would be special.
            String r = decode(59, encodedBytes[16], 39);
            byte data = encodedBytes[12];
            return str.replaceAll(r, decode(data, data, data | 64));
        }
        return "";
    }
}
