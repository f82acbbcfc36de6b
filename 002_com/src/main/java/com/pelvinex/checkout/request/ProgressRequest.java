/*
 * Runs a request against a URL supplied by the caller, with a progress callback stored in the
 * inherited imageListener slot, default cache policy and caller-chosen attempt and retry counts.
 * getName returns that URL unchanged. onEvent builds a short byte string from KEY_BYTES,
 * unregisters the instance, and hands it to the shared client with neither a listener nor
 * parameters.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.ProgressCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.CachePolicy;
import com.pelvinex.checkout.network.ClientBase;

public class ProgressRequest extends ApiCall {
    private Context context;
    private String url;
    private static final String TAG = ProgressRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {107, 66, 25, -12, -21, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82, -72, -11, -5, 54, 24};

    public ProgressRequest(Context context, String str, int i, int i2, ProgressCallback progressCallback) {
        this.context = context;
        this.url = str;
        this.priority = CachePolicy.DEFAULT;
        this.imageListener = progressCallback;
        // The constructor's fourth argument becomes retries and the third becomes attempts, so
        // callers must pass attempts first.
        this.retries = i2;
        this.attempts = i;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        return this.url;
    }

    public void onEvent(ProgressRequest progressRequest) {
        // Builds an obfuscated string from the offsets in KEY_BYTES before dispatching.
        byte b = KEY_BYTES[6];
        // The offset, start value and length are all derived from one table entry. Each loop step
        // subtracts the next entry plus 2 from the running value.
        int i = 4 - (b * 4);
        int i2 = (b * 2) + 101;
        int i3 = 0;
        int i4 = 23 - (b * 3);
        byte[] bArr = new byte[i4];
        i4--;
        while (true) {
            bArr[i3] = (byte) i2;
            if (i3 == i4) {
                new String(bArr, 0).intern();
                BusController.getInstance().unregister(progressRequest);
                // The listener and parameter arguments are null here. Any progress reporting
                // depends on the imageListener set in the constructor.
                ClientBase.getClient().handleRequest(this.context, progressRequest, null, null);
                return;
            }
            i3++;
            byte b1 = KEY_BYTES[i];
            i++;
            i2 = (i2 - b1) - 2;
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
