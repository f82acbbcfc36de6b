/*
 * Describes an event call to the services endpoint built from the base URL and the service event
 * path. It has no context or listener. onEvent only builds two byte strings and takes the instance
 * off the event bus; it never passes the request to the client.
 */
package com.pelvinex.checkout.request;

import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class ServiceEventRequest extends ApiCall {
    private static final String TAG = ServiceEventRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {92, -32, -25, -70, -48, 1, -12, -3, 13, -11, 7, -15, 80, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, -9, -53, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82, -72, -11, -5, 80};

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        String servicesBaseUrl = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl();
        // The base URL is read on each call, so the current environment config applies.
        return servicesBaseUrl + CheckoutStrings.SERVICE_EVENT_PATH;
    }

    public void onEvent(ServiceEventRequest serviceEventRequest) {
        byte b = KEY_BYTES[14];
        byte b2 = KEY_BYTES[5];
        decode(b2, b2, b).intern();
        BusController.getInstance().unregister(serviceEventRequest);
        byte b3 = KEY_BYTES[14];
        decode(b3, b3, b3).intern();
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The length is 24 - i. The first byte is 2·i3 + 62, and i2 sets the offset of 23·i2 + 4
        // into KEY_BYTES. Each step subtracts the next table entry plus 2.
        int i4 = 24 - i;
        byte[] bArr = new byte[i4];
        int i5 = (i2 * 23) + 4;
        int i6 = (i3 * 2) + 62;
        int i7 = 0;
        while (true) {
            bArr[i7] = (byte) i6;
            i7++;
            if (i7 == i4) {
                return new String(bArr, 0);
            }
            i6 = (i6 - KEY_BYTES[i5]) - 2;
            i5++;
        }
    }
}
