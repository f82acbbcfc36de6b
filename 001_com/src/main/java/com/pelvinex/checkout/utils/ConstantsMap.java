/*
 * Builds the common parameter map for POST requests. Device info comes first from the inherited
 * addDeviceInfo. Then three key/value pairs are added, each string produced by decode from the
 * byte table. Each call returns a new map.
 */
package com.pelvinex.checkout.utils;

import android.support.v4.util.ArrayMap;

public final class ConstantsMap extends DeviceInfoParams {

    private static final byte[] encodedBytes = {49, 55, -16, 101, 3, -2, -1, 15, -15, -8, 0, 24, -24, 3, -10, 7, 3, -10, 7, -15, 10, 2, -18, 12, -1};
    private static int keyOffset = 16;

    public static ArrayMap build() {
        ArrayMap commonPostMap = new ArrayMap();
        // Added first, so a later put with the same key would replace the device-info value.
        addDeviceInfo(commonPostMap);
        commonPostMap.put(decode(encodedBytes[7], keyOffset, -encodedBytes[6]), decode(encodedBytes[10], encodedBytes[10] | 14, (encodedBytes[10] | 14) & 23));
        commonPostMap.put(decode(keyOffset - 2, -encodedBytes[9], -encodedBytes[6]), decode(encodedBytes[4], encodedBytes[4] + 2, encodedBytes[4]));
        commonPostMap.put(decode(keyOffset - 2, -encodedBytes[6], encodedBytes[10]), decode(keyOffset - 3, encodedBytes[10], encodedBytes[20]));
        return commonPostMap;
    }

    /**
     * Produces innermax + 1 bytes. The first byte is offset + 68. Each later byte adds the table
     * entry plus 2, with reads starting at index 19 - outer. The result is interned, so equal
     * strings share one instance.
     */
    private static String decode(int outer, int offset, int innermax) {
        byte[] array = encodedBytes;
        int length = innermax + 1;
        offset += 68;
        int i = 0;
        int j = 18 - outer;
        byte[] buffer = new byte[length];
        while (true) {
            j++;
            buffer[i] = (byte) offset;
            if (++i == length) {
                return new String(buffer, 0).intern();
            }
            offset = offset + array[j] + 2;
        }
    }
}
