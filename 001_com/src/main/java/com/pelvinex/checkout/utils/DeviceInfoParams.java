/*
 * Fills a raw ArrayMap with device, build, configuration and session attributes, with keys and
 * most constant values rebuilt at runtime by decode from encodedTable. addDeviceInfo ends by
 * calling addSessionInfo, so one call adds both groups. normalize cleans free text before
 * subclasses store it. All state is static: the byte table, and img, which feeds several decode
 * arguments.
 */
package com.pelvinex.checkout.utils;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.VisaLibrary;

public abstract class DeviceInfoParams {

    private static final byte[] encodedTable = {115, 121, -109, -95, -14, -13, -7, 8, -12, -8, 2, -31, 7, 10, -12, -25, 4, 12, -18, -6, 5, -11, -4, 3, 70, -69, 3, -18, 10, -10, 2, -18, -11, 66, -57, -20, 2, 55, -67, 1, -25, -7, 8, -12, -8, 2, -31, 11, -9, -17, 25, -20, 2, -27, 14, 2, -22, 12, -12, -7, 8, -12, -8, 2, -31, 22, -6, -22, 8, 1, -7, -7, 8, -12, -8, 2, -31, 11, -9, -17, 4, 12, -18, -6, 5, -11, -4, -4, -18, 5, -19, -2, 1, 0, -7, 8, -12, -8, 2, -19, 10, -12, 16, -14, -7, -10, -6, -29, 19, -23, 13, -27, 16, 45, -7, 8, -12, -8, 2, -31, 11, -9, -11, -4};
    /**
     * Mutable static mixed into decode arguments (img-2, img|8, img&249), so changing it changes
     * every string those calls produce.
     */
    private static int img = 39;

    protected DeviceInfoParams() {
        // internal use only
    }

    /**
     * Each key goes through ArrayMap.put, so a key already in the map is replaced. The library
     * singleton must be set up before this call, because its merchant API key, external client ID
     * and merchant ID are read here.
     */
    protected static void addDeviceInfo(ArrayMap obj) {
        obj.put(decode(encodedTable[10], encodedTable[113], -encodedTable[38]), Build.VERSION.RELEASE);
        obj.put(decode(encodedTable[93], encodedTable[113], encodedTable[113] & 247), Build.VERSION.SDK_INT);
        obj.put(decode(encodedTable[39], encodedTable[113], encodedTable[10]), ApiConstants.stringValue07);
        // The text placed between brand and model is built with the same decode arguments as the
        // replacement string in normalize, so both are the same string.
        obj.put(decode(-encodedTable[19], encodedTable[113], encodedTable[37]), Build.BRAND + decode(-encodedTable[18], encodedTable[93], encodedTable[93] | 37) + Build.MODEL);
        obj.put(decode(encodedTable[13], encodedTable[113], 110), decode(encodedTable[17], img & 249, 84));
        obj.put(decode(encodedTable[102], img-2, encodedTable[93]), CheckoutConfig.getEnvironmentConfig().getServicesBaseUrl());
        obj.put(decode(encodedTable[39], 88, -encodedTable[35]), VisaLibrary.getInstance().getMerchantApiKey());
        obj.put(decode(encodedTable[102], encodedTable[102]|40, 98), VisaLibrary.getInstance().getExternalClientId());
        obj.put(decode(-encodedTable[49], encodedTable[113], encodedTable[108]), VisaLibrary.getInstance().getMerchantId());
        addSessionInfo(obj);
    }

    protected static void addSessionInfo(ArrayMap obj) {
        obj.put(decode(-encodedTable[18], img|8, 83), decode(encodedTable[13], encodedTable[113], encodedTable[113] << 1));
        obj.put(decode(-encodedTable[18], 52, 90), decode(-encodedTable[18], img - 2, 83));
        obj.put(decode(encodedTable[102], encodedTable[102] | 34, (encodedTable[102]|34) << 1), decode(encodedTable[102], img|8, 118));
        obj.put(decode(-encodedTable[49], 52, 83), System.currentTimeMillis());
    }

    /**
     * Returns "" for null, so callers can call length() or substring on the result without a null
     * check. Otherwise every match of the decoded regular expression is replaced.
     */
    protected static String normalize(String str) {
        if (str == null) {
            return "";
        }

        return str.replaceAll(decode(encodedTable[13], encodedTable[13]|49, 102), decode(-encodedTable[18], encodedTable[93], encodedTable[93]|37));
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decode(int lengthOffset, int start, int tableOffset) {
        // The result has 19 - lengthOffset bytes; for example, lengthOffset 16 gives three
        // characters. The first byte is start + 32, and each next byte is the previous one minus
        // table[tableOffset + 4 + i] minus 5, cut to a byte.
        int lastIndex = 19 - lengthOffset;
        int tableIndex = tableOffset + 4;
        byte[] table = encodedTable;
        int value = start + 32;
        int index = 0;
        byte[] decoded = new byte[lastIndex];
        lastIndex--;
        while (true) {
            decoded[index] = (byte) value;
            if (index == lastIndex) {
                // The hibyte-0 String constructor maps each byte to a char in 0–255, and intern
                // returns the shared canonical instance.
                return new String(decoded, 0).intern();
            }
            index++;
            byte delta = table[tableIndex];
            tableIndex++;
            value = value - delta - 5;
        }
    }
}
