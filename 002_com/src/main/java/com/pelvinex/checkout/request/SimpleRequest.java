/*
 * Runs a request to a caller-supplied URL whose result goes to a Volley Bitmap listener stored in
 * imageListener, using the default cache policy. onEvent builds a byte string from KEY_BYTES,
 * unregisters the instance from the bus, and passes it to the shared client with no listener or
 * parameters.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.CachePolicy;
import com.pelvinex.checkout.network.ClientBase;

public class SimpleRequest extends ApiCall {
    private Context context;
    private String url;
    private static final String TAG = SimpleRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {108, 38, 57, 73, -21, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82, -72, -11, -5, 54, 24};

    public SimpleRequest(Context context, String str, Response.Listener<Bitmap> callback) {
        this.context = context;
        this.priority = CachePolicy.DEFAULT;
        this.imageListener = callback;
        this.url = str;
    }

    @Override // com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        return this.url;
    }

    public void onEvent(SimpleRequest simpleRequest) {
        // Builds an obfuscated string from the offsets in KEY_BYTES before dispatching.
        byte b = KEY_BYTES[6];
        // The index starts at -1 because it is raised before each write, so the first byte lands
        // at position 0.
        int i = -1;
        int i2 = (b * 3) + 101;
        int i3 = 23 - (b * 3);
        // The table offset is raised before each read, so the first entry used is the one just
        // after this start value.
        int i4 = 3 - (b * 3);
        byte[] bArr = new byte[i3];
        i3--;
        while (true) {
            i++;
            bArr[i] = (byte) i2;
            if (i == i3) {
                new String(bArr, 0).intern();
                BusController.getInstance().unregister(simpleRequest);
                // The result reaches the caller only through the imageListener set in the
                // constructor, because the listener argument here is null.
                ClientBase.getClient().handleRequest(this.context, simpleRequest, null, null);
                return;
            }
            i4++;
            i2 = (i2 - KEY_BYTES[i4]) - 2;
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
