/*
 * Models the confirm call, a JSON-body request sent through the same bus-then-client path as
 * checkout. The URL is built once in the constructor, and getName appends the session path only
 * for a non-empty session ID. onEvent unregisters the delivered instance, stops when it carries no
 * listener, and otherwise forwards it with the correlation ID and this instance's request ID.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class ConfirmRequest extends ApiCall {
    private static final String TAG = ConfirmRequest.class.getSimpleName();
    private static final byte[] encodedKey = new byte[]{94,55,72,-66,-21,17,0,-20,-1,9,-7,5,69,-81,-1,39,-51,15,-11,-8,82,-72,-11,-5,54,24,-48,1,-12,-3,13,-11,7,-15,80,-69,0,-15,-2,-3,-7,82,-68,-5,67,-80,-9,7,-2};
    private String url;
    private String sessionId;
    private Context context;
    public ErrorCallback listener;
    private String requestId;
    public ConfirmRequest(Context context, String sessionId, JSONObject object, String requestId) {
        url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.CONFIRM_PATH;
        this.context = context;
        this.jsonBody = object;
        method = 1;
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    public void onEvent(ConfirmRequest response) {
        decodeString(encodedKey[27],encodedKey[6],encodedKey[8]).intern();
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            decodeString(encodedKey[6],encodedKey[27],-encodedKey[4]).intern();
            return;
        }

        // Context and request ID are read from this instance, while the listener is read from the
        // argument.
        ClientBase.getClient().handleRequest(context, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).addParam(RequestKeys.REQUEST_ID, requestId));
    }

    @Override
    public final String getName() {
        StringBuilder sb = new StringBuilder(url);
        if (!TextUtils.isEmpty(sessionId)) {
            sb.append(CheckoutStrings.SESSION_PATH_SUFFIX);
            // replace swaps every occurrence of the placeholder in the joined string; a null or
            // empty sessionId skips this branch and leaves the URL bare.
            return sb.toString().replace(CheckoutStrings.SESSION_ID_PLACEHOLDER, sessionId);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return TAG;
    }
// Rebuilds an obfuscated string from the bytes of encodedKey
private static String decodeString(int strlen,int mulk,int ridx) {
    // Here the first argument shrinks the output to 24-strlen chars, starting at 101-39*mulk. add
    // is incremented before each read, so reads begin at ridx+5, and each step subtracts the table
    // byte and then 2. For example, strlen 0 and ridx 0 read entries 5 through 27.
    int lenAfterI = 24 - strlen;
    int add = ridx + 4;
    int c = 101 - mulk*39;
    int position = 0 ;
    byte[] bytez=new byte[lenAfterI];
    while (true) {
            add++;
            bytez[position++]=(byte)c;
            if (position == lenAfterI) {
                break;
            }
            byte b = encodedKey[add];
            c -= b;
            c -= 0x2;
    }
    return new String(bytez, 0);
}
}
