/*
 * Reports the result of a Retrofit call made for DeviceInfoLogger: each outcome goes to
 * LoggingCallback first, then a message is built from decodeString text plus the error or
 * response.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class DeviceInfoCallback extends LoggingCallback {
    private static final byte[] cipherBytes = {85, -83, -76, 121, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -11, 8, 66, -70, -3, -19, 11, 4, -4, 67, -75, -7, 6, -11, 63, 12, -2, -52, -21, -16, 1, -1, -1, -7, 12, 41, 24, -36, 16, -2, -4, -16, -2, 11, -17, 7, -2, -15, 87, -85, 12, -11, -8, 82, -70, -3, -19, 11, 4, -4, 67, -75, -7, 6, -11, 63, 12, -2, -52, -21, -16, 1, -1, -1, -7, 12, 41, 24};
    private DeviceInfoLogger logger;

    DeviceInfoCallback(DeviceInfoLogger aLogger) {
        this.logger = aLogger;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        String str = DeviceInfoLogger.TAG;
        StringBuilder sb = new StringBuilder();
        int i = cipherBytes[35];
        sb.append(decodeString(i - 1, i, i).intern()).append(error);
    }

    @Override
    public final void success(Object o, Response response) {
        // The cast throws if the body is not a ResponseStatus, before the superclass runs.
        ResponseStatus responseStatus = (ResponseStatus) o;
        super.success(responseStatus, response);
        String str = DeviceInfoLogger.TAG;
        StringBuilder sb = new StringBuilder();
        int i = cipherBytes[35];
        sb.append(decodeString(i, i - 1, i - 1).intern()).append(response);
    }

    private static String decodeString(int i, int i2, int i3) {
        // For arguments (0, 1, 1) this gives 39 bytes, first byte 70, table reads from index 4;
        // each later byte is the previous one minus the table entry minus 2.
        int i4 = 41 - (i3 * 38);
        int i5 = 0;
        byte[] bArr = new byte[42 - (i2 * 3)];
        int i6 = 70 + (i * 13);
        while (true) {
            i4++;
            bArr[i5] = (byte) i6;
            if (++i5 == bArr.length) {
                // High byte 0 maps each byte to the char of its unsigned value.
                return new String(bArr, 0);
            }
            i6 = i6 - cipherBytes[i4] - 2;
        }
    }
}
