/*
 * Posts a JSON body to the login path and reports through a field named callback instead of
 * listener. onEvent unregisters the delivered instance and returns when no callback is set.
 * Otherwise it forwards the request with the correlation ID as merchant parameter and the merchant
 * session ID under the request-ID key. The URL is recomputed from the environment config on each
 * getName call.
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

public class ProfileRequest3 extends ApiCall {
    private static final String TAG = ProfileRequest3.class.getSimpleName();
    private final String merchantSessionId;
    private Context context;
    public ErrorCallback callback;
    private static final byte[] encodedKey = {107, 66, 25, -12, -48, 1, -12, -3, 13, -11, 7, -15, 80, -69, 0, -15, -2, -3, -7,
            82, -68, -5, 67, -80, -9, 7, -2, -9, -53, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82,
            -72, -11, -5, 80};

    public ProfileRequest3(Context context, JSONObject json, String merchantSessionId) {
        this.context = context;
        this.jsonBody = json;
        method = 1;
        this.merchantSessionId = merchantSessionId;
    }

    public void onEvent(ProfileRequest3 response) {
     decodeString(encodedKey[14],encodedKey[14],encodedKey[5]).intern();
        BusController.getInstance().unregister(response);
        if (response.callback == null) {
            byte row = encodedKey[14];
            decodeString(encodedKey[5], row, row).intern();
            return;
        }
        final Context runCtx = context;
        // Context and merchant session ID come from this instance, while the callback comes from
        // the argument.
        ClientBase.getClient().handleRequest(runCtx, response, response.callback, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).addParam(RequestKeys.REQUEST_ID, merchantSessionId));
    }

    @Override
    public final String getName() {
        return EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.LOGIN_PATH;
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int lenke, int mulk, int keyIdx) {
    // Output has 23+lenke chars. Because i++ compares the old index with bytecount-1, exactly that
    // many bytes are stored and one fewer entries are read, starting at keyIdx*23+4. The first
    // byte is 62-3*mulk, and each step subtracts the byte and then 2. For example, lenke 1 and
    // keyIdx 0 read entries 4 to 26.
    int bytecount = 23 + lenke;
    int after = bytecount - 0x1;
    int value = 62 - (mulk*3);
    int keyIndex = keyIdx * 23 + 4;
    byte[] decoded = new byte[bytecount];
    int i = 0;
    while (true) {
        decoded[i] = (byte) value;
        if (i++ == after) {
            break;
        }
            byte b = encodedKey[keyIndex ++];
            value -= b;
            value -= 0x2;
    }
    return new String(decoded, 0);
    }
}
