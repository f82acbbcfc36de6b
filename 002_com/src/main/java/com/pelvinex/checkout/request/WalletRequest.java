/*
 * Sends a wallet request as a JSON body to a URL fixed at construction from the base URL and
 * wallet path. The session, merchant and callback values travel as request parameters rather than
 * in the URL. onEvent unregisters the instance and, if the public listener is set, hands it to the
 * shared client with the token, session id, merchant reference and callback URL.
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

public class WalletRequest extends ApiCall {
    private Context context;
    /**
     * Public and not set by the constructor; it must be assigned before the event arrives, or
     * onEvent drops the request.
     */
    public ErrorCallback listener;
    private String callbackUrl;
    private String merchantRef;
    private String sessionId;
    private static final String TAG = WalletRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {7, 75, -22, 41, 21, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -54, -24, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2};
    /**
     * Computed once per instance, so later changes to the environment config do not apply to it.
     */
    private String url = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.WALLET_PATH;

    public WalletRequest(Context context, JSONObject jSONObject, String str, String str2, String str3) {
        this.context = context;
        this.jsonBody = jSONObject;
        this.method = 1;
        this.sessionId = str;
        this.merchantRef = str2;
        this.callbackUrl = str3;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        // The session and merchant values are not part of the URL; they go out only as parameters
        // in onEvent.
        return this.url;
    }

    public void onEvent(WalletRequest walletRequest) {
        decode(KEY_BYTES[6], KEY_BYTES[8], KEY_BYTES[6]).intern();
        BusController.getInstance().unregister(walletRequest);
        if (walletRequest.listener == null) {
            decode(KEY_BYTES[8], KEY_BYTES[6], KEY_BYTES[8]).intern();
            return;
        }
        String str = this.sessionId;
        // sessionId goes out under REFERENCE, merchantRef under MERCHANT and callbackUrl under
        // CALLBACK. None of them is encoded here.
        ClientBase.getClient().handleRequest(this.context, walletRequest, walletRequest.listener, getBuilder().addParam(RequestKeys.STATE, SessionState.getToken()).addParam(RequestKeys.REFERENCE, str).addParam(RequestKeys.MERCHANT, this.merchantRef).addParam(RequestKeys.CALLBACK, this.callbackUrl));
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The table offset is 26 - 22·i2, the first byte is 101 - 39·i, and the length is 23 + i3.
        // The loop stops right after the last byte is written.
        int i4 = 26 - (i2 * 22);
        int i5 = 101 - (i * 39);
        byte[] bArr = new byte[23 + i3];
        int i6 = 0;
        while (true) {
            bArr[i6] = (byte) i5;
            i6++;
            if (i6 == bArr.length) {
                return new String(bArr, 0);
            }
            i5 = ((i5 + KEY_BYTES[i4]) - 2) - 0;
            i4++;
        }
    }
}
