/*
 * Builds the URL for a session request that can carry a caller's return URL. The callback is
 * attached as a query parameter, percent-encoded with Uri.encode so its own reserved characters do
 * not break the outer query. onEvent unregisters the instance and sends it through the shared
 * client with the public listener and the default builder, and does nothing more when no listener
 * is set.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvinex.checkout.address.ProgressListener;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

public class UrlRequest extends BaseUrlRequest {
    private Context context;
    /**
     * Public and not set by the constructor, so it must be assigned before the event is delivered
     * if the request is to be sent.
     */
    public ProgressListener listener;
    private String callbackUrl;
    private String sessionId;
    private static final String TAG = UrlRequest.class.getSimpleName();
    private static final byte[] KEY_BYTES = {23, -93, 84, -21, -48, 1, -12, -3, 13, -11, 7, -15, 80, -69, 0, -15, -2, -3, -7, 82, -68, -5, 67, -80, -9, 7, -2, -9, -53, 17, 0, -20, -1, 9, -7, 5, 69, -81, -1, 39, -51, 15, -11, -8, 82, -72, -11, -5, 80};

    public UrlRequest(Context context, String str, String str2) {
        this.context = context;
        this.method = 0;
        this.sessionId = str;
        this.callbackUrl = str2;
    }

    @Override // com.pelvinex.checkout.request.BaseUrlRequest, com.pelvinex.checkout.network.ApiCall
    public final String getName() {
        String str;
        String replace = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.URL_PATH;
        // An empty or null sessionId leaves the URL without a query string, and the check below
        // then picks the second branch.
        if (!TextUtils.isEmpty(this.sessionId)) {
            replace = replace.concat(CheckoutStrings.QUERY_PARAM).replace(CheckoutStrings.QUERY_PLACEHOLDER, this.sessionId);
        }
        // With no callback URL, the URL is returned as built so far.
        if (TextUtils.isEmpty(this.callbackUrl)) {
            str = replace;
        } else if (replace.contains(CheckoutStrings.QUERY_SEPARATOR)) {
            // callbackUrl replaces the placeholder URL encoded.
            str = replace.concat((new StringBuilder().append(decode(KEY_BYTES[0] - 1, (KEY_BYTES[0] - 1) + 3, KEY_BYTES[0]).intern()).append(CheckoutStrings.CALLBACK_PARAM).toString())).replace(CheckoutStrings.CALLBACK_PLACEHOLDER, Uri.encode(this.callbackUrl));
        } else {
            // Taken when the URL has no QUERY_SEPARATOR yet. This branch joins a different decoded
            // prefix to CALLBACK_PARAM than the branch above.
            str = replace.concat((decode(44, KEY_BYTES[14], KEY_BYTES[0]).intern() + CheckoutStrings.CALLBACK_PARAM)).replace(CheckoutStrings.CALLBACK_PLACEHOLDER, Uri.encode(this.callbackUrl));
        }
        return str;
    }

    public void onEvent(UrlRequest urlRequest) {
        int i = KEY_BYTES[0] - 1;
        byte b = KEY_BYTES[5];
        decode(i, b, b).intern();
        BusController.getInstance().unregister(urlRequest);
        // When listener is null, the request is not sent at all, though the instance has already
        // left the bus.
        if (urlRequest.listener == null) {
            byte b2 = KEY_BYTES[5];
            decode(KEY_BYTES[32], b2, KEY_BYTES[14]).intern();
        } else {
            ClientBase.getClient().handleRequest(this.context, urlRequest, urlRequest.listener, getBuilder());
        }
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Builds an obfuscated string from the offsets in KEY_BYTES.
    private static String decode(int i, int i2, int i3) {
        // The first byte is 63 - i2 and the length is 24 - i3. The table offset starts at i + 4
        // and is raised before each read, so the first entry used is at i + 5.
        int i4 = 63 - i2;
        byte[] bArr = new byte[24 - i3];
        int i5 = i + 4;
        int i6 = 0;
        while (true) {
            i5++;
            bArr[i6] = (byte) i4;
            if (i6 == bArr.length - 1) {
                return new String(bArr, 0);
            }
            i6++;
            i4 = (i4 - KEY_BYTES[i5]) - 2;
        }
    }
}
