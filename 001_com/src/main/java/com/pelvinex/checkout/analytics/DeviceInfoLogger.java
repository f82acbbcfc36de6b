package com.pelvinex.checkout.analytics;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.session.TokenCache;

import de.greenrobot.event.EventBus;

public class DeviceInfoLogger extends CheckoutBase {
    static final String TAG = DeviceInfoLogger.class.getSimpleName();

    /**
     * The logger instance.
     */
    private static DeviceInfoLogger instance;
    private static final byte[] cipherBytes = {117, 4, 88, 67, 27, 8, 3, -7, -1, -68, 84, -5, -79, 83, -14, 9, -10, -68, 68, 1, 17, -13, -6, 2, -69, 73, 5, -8, 9, 49, -1, -41, 49, -17, 9, 6, -84, 26, -26, 51, 18, 9, -10, -32, 33, 17, -13, -6, 2, -28, 37, -8, 9, -42, 49, -17, 9, 6};
    private static int offset = 4;

    /**
     * Gets the singleton instance of the logger, creating and registering a new one
     * when none is registered on the event bus.
     */
    public static DeviceInfoLogger getInstance() {
        // A cached instance that is no longer registered on the default bus is replaced, so the
        // returned logger always receives SendDeviceInfoEvent.
        if (instance == null
                || !EventBus.getDefault().isRegistered(instance)) {
            instance = new DeviceInfoLogger();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * Event receiver.
     *
     * @param event The event descriptor to log.
     */
    public void onEvent(SendDeviceInfoEvent event) {
        byte b = cipherBytes[19];
        decodeString(b, b, (b - 1)).intern();
        DeviceInfoLogger deviceInfoLogger = this;
        try {
            ArrayMap map =
                    com.pelvinex.checkout.utils.ConstantsMap.build();

            DeviceInfoCallback callback = new DeviceInfoCallback(deviceInfoLogger);

            // The correlation id and the access token are read at send time, and the callback keeps
            // a reference to this logger.
            ApiClient.instance.getService().postCalLog(TokenCache
                            .getCorrelationId(), TokenCache.getAccessToken(),
                    map, callback);
        } catch (Exception e){
            // Any exception from building the map or posting is caught here, so event delivery
            // never throws from this handler.
            int i = offset - 4; decodeString(i, i, (cipherBytes[19])).intern();
        }
    }

    /**
     * Each byte is the previous one plus the next cipherBytes entry, starting at index 4 + i*25,
     * for i2*4 + 26 bytes. With i = i2 = 1, 30 bytes read indices 29 to 57, the last.
     */
    private static String decodeString(int i, int i2, int i3) {
        int i4 = 62 + (i3 << 3);
        int i5 = 0;
        byte[] bArr = new byte[(i2 << 2) + 26];
        int i6 = 4 + (i * 25);
        while (true) {
            bArr[i5++] = (byte) i4;
            if (i5 == bArr.length) {
                return new String(bArr, 0);
            }
            i4 += cipherBytes[i6];
            i6++;
        }
    }
}
