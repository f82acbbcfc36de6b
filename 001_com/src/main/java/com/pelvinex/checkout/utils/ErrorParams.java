/*
 * Builds the attribute map for an error report. It holds the parent's device and session
 * attributes, three constant decoded pairs, the cleaned stack trace of the throwable, and the
 * cleaned call id capped at 50 characters. Keys and constants come from this class's own decode
 * over its own encodedTable, which hides the parent's field of the same name.
 */
package com.pelvinex.checkout.utils;

import android.support.v4.util.ArrayMap;

/**
 * Error params utility class
 *
 */
public final class ErrorParams extends DeviceInfoParams {

    private static final byte[] encodedTable = {116, 57, 5, 39, 7, 2, 17, -15, 20, -9, -12, 19, -15, 15, -11, -11, 16, -1, 1, 1, 7, -12, 4, 19, -9, 8, 1, 19, -25, 19, -1, -7, 7, -5, 26, -26, 17, -15, 20, -9};

    /**
     * This method builds error params (attributes).
     *
     * @param exception the error to report
     * @param callId the call id, normalized and cut to at most 50 characters
     * @return the device info and error params
     */
    public static ArrayMap buildErrorParams(final Throwable exception, String callId) {
        ArrayMap<String, Object> errorParams = new ArrayMap<>();

        // Added first, so a later put with an equal key overwrites the device value.
        addDeviceInfo(errorParams);

        errorParams.put(decode(encodedTable[17], encodedTable[22], encodedTable[6]), decode(10, 6, -encodedTable[14]));
        errorParams.put(decode(encodedTable[18]-1, -encodedTable[10], encodedTable[6]), decode(encodedTable[2], encodedTable[2], encodedTable[2]|8));
        errorParams.put(decode(encodedTable[18]-1, encodedTable[11], encodedTable[11]-1), decode(encodedTable[18], encodedTable[18]|20, encodedTable[13]-1));

        final String stackTrace = CheckoutUtils.getStackTraceString(exception);
        final String normalized = normalize(stackTrace);
        errorParams.put(decode(encodedTable[18]-1, encodedTable[18]-1, encodedTable[18]-1|18), normalized);

        // normalize turns a null call id into "", which skips the cut below and stores an empty
        // string.
        String temp = normalize(callId);

        // A 73-character id keeps its first 50 characters; an id of exactly 50 is left unchanged
        // by the substring.
        if (temp.length() >= 50) {
            temp = temp.substring(0, 50);
        }

        errorParams.put(decode(encodedTable[6], encodedTable[6]|6, encodedTable[18]-1), temp);

        return errorParams;
    }

    // Decodes an obfuscated string from encodedTable.
    private static String decode(int tableOffset, int start, int lengthOffset) {
        // The result has 19 - lengthOffset bytes, and the first byte is 88 - start. Each next byte
        // adds table[tableOffset + 5 + i] and subtracts 2; reading starts at offset + 5 because
        // tableIndex is advanced before the first read.
        int value = 88 - start;
        byte[] table = encodedTable;
        int tableIndex = tableOffset + 4;
        int index = 0;
        int length;
        byte[] decoded = new byte[length = 19 - lengthOffset];
        while (true) {
            int current = index;
            tableIndex++;
            index++;
            decoded[current] = (byte) value;
            if (index == length) {
                return new String(decoded, 0).intern();
            }
            value = value + table[tableIndex] - 2;
        }
    }
}
