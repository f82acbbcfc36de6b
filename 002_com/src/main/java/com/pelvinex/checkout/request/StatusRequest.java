/*
 * Fetches service status with method code 0 and no body, from a URL recomputed on each getName
 * call. Its onEvent builds its bytes inline, like the other requests' helpers, and performs the
 * send from inside the loop's final iteration.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class StatusRequest extends BaseUrlRequest {
    private static final String TAG = StatusRequest.class.getSimpleName();
    public ErrorCallback callback;
    private Context context;
    private static final byte[] encodedKey = {127, -58, 43, -17, -56, -6, 34, -56, 10, -16, -13, 77, -77, -16, -10, 75};
    public StatusRequest(Context context) {
        this.context = context;
        method = 0;
    }

    public void onEvent(StatusRequest response) {
        // Rebuilds an obfuscated string from the bytes of encodedKey before sending
        int keyIndex = 4;
        int value = 62;
        int iv = -1;
        // Thirteen bytes: the first is 62, and each later one is the previous minus the table byte
        // minus 7. This reads entries 4 to 15, ending at the table's last index.
        byte[] d = new byte[13];
        while (true) {
            iv++;
            d[iv] = (byte) value;
            if (iv == 12) {
                new String(d, 0).intern();
                BusController.getInstance().unregister(response);
                final Context runCtx = context;
                // Unlike the other handlers, this one always forwards, whatever callback holds,
                // and it passes the builder as is, with no merchant or request parameter.
                ClientBase.getClient().handleRequest(runCtx, response, response.callback, getBuilder());
                return;
            }
            byte b = encodedKey[keyIndex++];
            value -= b;
            value -= 0x7;
        }
    }

    @Override
    public final String getName() {
        return EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.STATUS_PATH;
    }

    @Override
    public String toString() {
        return TAG;
    }
}
