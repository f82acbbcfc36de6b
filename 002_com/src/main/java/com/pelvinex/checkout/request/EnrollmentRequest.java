/*
 * Sends the enrollment JSON body to a URL captured from the environment config in the constructor.
 * onEvent follows the shared pattern: unregister the delivered request from the bus and do nothing
 * further without a listener. Otherwise it hands context, request, listener and a builder holding
 * the correlation ID as merchant parameter to the shared client. Unlike the other requests that
 * carry a JSON body, no request ID is attached.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class EnrollmentRequest extends BaseUrlRequest {
    private static final String TAG = EnrollmentRequest.class.getSimpleName();
    private String url;
    private Context context;
    public ErrorCallback listener;
    private static final byte[] encodedKey = new byte[]{105,3,(byte)202,(byte)135,(byte)208,1,(byte)244,(byte)253,13,(byte)245,7,(byte)241,80,(byte)187,0,(byte)241,(byte)254,(byte)253,(byte)249,82,(byte)188,(byte)251,67,(byte)176,(byte)247,7,(byte)254,(byte)247,(byte)203,17,0,(byte)236,(byte)255,9,(byte)249,5,69,(byte)175,(byte)255,39,(byte)205,15,(byte)245,(byte)248,82,(byte)184,(byte)245,(byte)251,80};

    public EnrollmentRequest(Context context, JSONObject json) {
        url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.ENROLLMENT_PATH;
        this.context = context;
        this.jsonBody = json;
        // Method code 1, shared by every request here that sets a JSON body.
        method = 1;
    }

    public void onEvent(EnrollmentRequest response) {
        decodeString(encodedKey[5],encodedKey[14],encodedKey[14]).intern();
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            byte row = encodedKey[14];
            decodeString(row, row, encodedKey[5]).intern();
            return;
        }
        final Context runCtx = context;
        ClientBase.getClient().handleRequest(runCtx, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()));
    }

    @Override
    public final String getName() {
        return url;
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int length,int more,int guy1) {
    // Output length is 24-length. iv starts at -1 and is pre-incremented, so the loop stores
    // exactly that many bytes and reads one fewer table entries, starting at 27-23*guy1. For
    // example, length 2 and guy1 0 read entries 27 to 47, each step subtracting the byte and then
    // 2.
    int containersIter = 24 - length;
    int keyIndex = 27 - (guy1*23);
    byte[] encoded;
     encoded = encodedKey;
    byte[] d = new byte[containersIter];
    int c = 62 - (more*2);
    int iv = -1 ;
    int beaMaxLimi = containersIter-1;
    while (true) {
            d[++iv] = (byte) c;
            if (iv == beaMaxLimi) {
                break;
            }
            byte b = encoded[keyIndex++];
            c -= b;
            c -= 0x2;
    }

    return new String(d, 0);
}
}
