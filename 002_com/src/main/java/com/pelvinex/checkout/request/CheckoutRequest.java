/*
 * Describes the checkout call, which posts a JSON body to a URL fixed at construction and, when a
 * session ID is present, extended with a session path. onEvent unregisters the delivered instance
 * and returns early when it has no listener. Otherwise it hands the request to the shared client
 * with the correlation ID as merchant parameter and the stored request ID. The two helper calls in
 * onEvent run only while a debugger is attached.
 */
package com.pelvinex.checkout.request;

import android.os.Debug;
import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class CheckoutRequest extends ApiCall {
    private static final String TAG = CheckoutRequest.class.getSimpleName();
    private static final byte[] encodedKey = {24, 112, 20, 5, 21, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8,
            -82, 72, 11, 5, -54, -24, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68, 5, -67, 80, 9,
            -7, 2};
    private String requestId;
    private String sessionId;
    private String url;
    private VisaActivity activity;
    public ErrorCallback listener;

    public CheckoutRequest(VisaActivity activity, JSONObject json, String sessionId, String requestId) {
        this.activity = activity;
        url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.CHECKOUT_PATH;
        this.jsonBody = json;
        method = 1;
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    public void onEvent(CheckoutRequest response) {
        if (Debug.isDebuggerConnected()) {
            decodeString(encodedKey[6],encodedKey[8],encodedKey[6]).intern();
        }
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            if (Debug.isDebuggerConnected()) {
                decodeString(encodedKey[8],encodedKey[6],encodedKey[8]).intern();
            }
            return;
        }

        // The activity is read from this instance and the listener from the argument; REQUEST_ID
        // takes the value given to the constructor.
        ClientBase.getClient().handleRequest(activity, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).addParam(RequestKeys.REQUEST_ID, requestId));
    }

    @Override
    public final String getName() {
        StringBuilder sb = new StringBuilder(url);
        // TextUtils.isEmpty treats null and the empty string alike, so either yields the bare URL.
        // Otherwise replace swaps every occurrence of the placeholder in the joined string,
        // including any already present in the base URL.
        if (!TextUtils.isEmpty(sessionId)) {
            sb.append(CheckoutStrings.SESSION_PATH_SUFFIX);
            return sb.toString().replace(CheckoutStrings.SESSION_ID_PLACEHOLDER, sessionId);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int ridx,int mul,int add) {
    // Output has 23+add chars, starting at 101-39*ridx. Because j is incremented before each
    // store, reads begin at index 26-22*mul. So mul 0 and add 1 read entries 26 to 48, the table's
    // last index.
    int c = 101 - ridx*39;
    int j = 25 - mul*22;
    int strlen = 24 + add - 1;
    byte[] decoded = new byte[strlen];
    int iv = 0 ;
    while (true) {
            j++;
            decoded[iv++] = (byte) c;
            if (iv == strlen) {
                break;
            }
            byte bite = encodedKey[j];
            c += bite;
            c -= 0x2;
    }
    return new String(decoded, 0);
}

}
