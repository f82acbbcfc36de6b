/*
 * Sends the callback request for a checkout session. getName builds the URL from the configured
 * services base URL, the callback path, the session id and the merchant reference each time it is
 * called. onEvent first takes the delivered instance off the event bus. It then hands the instance
 * to the shared client only if a listener was set through setListener, and adds the current
 * session token as the state parameter.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class CallbackRequest extends ApiCall {
    private Context context;
    private ErrorCallback listener;
    private String merchantRef;
    private String sessionId;
    private static final String TAG = CallbackRequest.class.getSimpleName();
    /**
     * Input table for decode; the third decode argument sets the start offset into this array, so
     * changing or reordering entries changes every string decode builds.
     */
    private static final byte[] KEY_BYTES = {5, -78, -119, 40, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2, 9, 53, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -80};

    public CallbackRequest(Context context, String str, String str2) {
        this.context = context;
        this.method = 0;
        this.sessionId = str;
        this.merchantRef = str2;
    }

    public final void setListener(ErrorCallback profileListener) {
        this.listener = profileListener;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        // The base URL is read on each call, so a changed environment config applies to the next
        // build. Because the base URL and path are joined before formatting, they form the whole
        // format pattern: sessionId fills the first slot, merchantRef the second, and a literal %
        // in the base URL would be read as a specifier.
        return String.format(EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.CALLBACK_PATH, this.sessionId, this.merchantRef);
    }

    public void onEvent(CallbackRequest callbackRequest) {
        byte b = KEY_BYTES[32];
        byte b2 = KEY_BYTES[14];
        decode(b, b2, b2).intern();
        // The instance is unregistered before the listener check, so it leaves the bus even when
        // nothing is sent.
        BusController.getInstance().unregister(callbackRequest);
        if (callbackRequest.listener == null) {
            byte b3 = KEY_BYTES[14];
            decode(b3, b3, KEY_BYTES[32]).intern();
            return;
        }
        ClientBase.getClient().handleRequest(this.context, callbackRequest, callbackRequest.listener, getBuilder().addParam(RequestKeys.STATE, SessionState.getToken()));
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The first byte comes from i2 and the length of 24 - i from i. i3 sets the starting
        // offset into KEY_BYTES, and each later byte is the previous value plus the next table
        // entry minus 2, cut to 8 bits.
        int i4 = 62 - (i2 * 3);
        byte[] bArr = new byte[24 - i];
        int i5 = 27 - (i3 * 23);
        int i6 = 0;
        while (true) {
            bArr[i6] = (byte) i4;
            if (i6 == bArr.length - 1) {
                // The hibyte constructor with 0 maps each byte straight to a char from 0 to 255
                // without any charset lookup.
                return new String(bArr, 0);
            }
            i6++;
            i4 = ((i4 + KEY_BYTES[i5]) - 2) - 0;
            i5++;
        }
    }
}
