/*
 * Posts the payment JSON body to a URL recomputed from the environment config on every getName
 * call. After the bus delivers an instance, onEvent unregisters it and returns if no listener is
 * attached. Otherwise it passes the request to the shared client, sending the correlation ID as
 * merchant parameter and the constructor's merchant session ID under the request-ID key.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class PaymentRequest extends ApiCall {
    private static final String TAG = PaymentRequest.class.getSimpleName();
    private static final byte[] encodedKey = {39, 74, 94, 79, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68,
            5, -67, 80, 9, -7, 2, 9, 53, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -80};
    /**
     * Sent as the REQUEST_ID parameter rather than placed in the URL, unlike the session IDs of
     * the checkout and confirm requests.
     */
    private String merchantSessionId;
    private Context context;
    public ErrorCallback listener;
    public PaymentRequest(Context context, JSONObject json, String merchantSessionId) {
        this.context = context;
        this.jsonBody = json;
        method = 1;
        this.merchantSessionId = merchantSessionId;
    }

    public void onEvent(PaymentRequest response) {
        decodeString(encodedKey[14],encodedKey[14],encodedKey[14]).intern();
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            decodeString(encodedKey[32], encodedKey[14], encodedKey[32]).intern();
            return;
        }
        final Context runCtx = context;
        ClientBase.getClient().handleRequest(runCtx, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).addParam(RequestKeys.REQUEST_ID, merchantSessionId));
    }

    @Override
    public final String getName() {
        return EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.PAYMENT_PATH;
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int row, int seed, int lengthOffset) {
    // k is incremented before each read, so reads begin at 27-23*row. Output has lengthOffset+23
    // chars: the first is 62-2*seed, and each next one adds the table byte minus 2. So row 0 and
    // lengthOffset 0 give 23 chars from entries 27 to 48.
    int k = 26 - row*23;
    int c = 62 - seed*2;
    int strlen = lengthOffset + 23;
    byte[] decoded = new byte[strlen];
    int iv = 0 ;
    while (true) {
            k++;
            decoded[iv++] = (byte) c;
            if (iv == strlen) {
                break;
            }
            byte b = encodedKey[k];
            c += b;
            c -= 0x2;
    }
    return new String(decoded, 0);
}
}
