/*
 * Singleton that starts the configuration registration request. fetchConfig builds a UrlRequest
 * from the merchant API key and profile name and attaches the ProgressListener as its listener. It
 * then hands the request to BusController.startRegister, so the response later reaches
 * ProgressListener. The instance holds no state, and fetchConfig is static.
 */
package com.pelvinex.checkout.address;

import android.content.Context;

import com.pelvinex.checkout.request.UrlRequest;
import com.pelvinex.checkout.network.BusController;

public final class SdkConfigFetcher extends BaseController {

    private static final SdkConfigFetcher instance;

    // Encoded string data decoded in fetchConfig.
    private static final byte[] ENCODED_STRINGS = {28, -20, 110, -36, 41, 14, -31, 27, 16, -12, 8, -4, 16, 9, -46, 47, 2, -5, 6, 1,
            -33, 33, 14, 3, -47, -23};

    static {
        // Created eagerly in the static initializer, so getInstance never returns null.
        instance = new SdkConfigFetcher();
    }

    private SdkConfigFetcher() {
    }

    public static SdkConfigFetcher getInstance() {
        return instance;
    }

    public static void fetchConfig(final Context appContext, final String merchantApiKey, final String merchantProfileName,
                                   final ProgressListener asyncTaskCallback) {

        // Rebuilds a string from the deltas stored in ENCODED_STRINGS.
        int start = ENCODED_STRINGS[19] - 1;
        // The decoded length is 23 - 4*start, deltas start at index 4 - 4*start, and the first
        // char is 4*start + 62. Each later char adds the next delta minus 3.
        int position = -1;
        byte[] data = ENCODED_STRINGS;
        int current = 4 * start + 62;
        int last = 23 - 4 * start;
        int offset = 4 - 4 * start;
        byte[] chars = new byte[last];
        last--;
        while (true) {
            position++;
            chars[position] = (byte) current;
            if (position == last) {
                break;
            }
            byte delta = data[offset];
            offset++;
            current = current + delta - 3;
        }
        new String(chars, 0).intern();

        final UrlRequest owner = new UrlRequest(appContext, merchantApiKey, merchantProfileName);
        // The listener must be set before startRegister, or the response would have no
        // ProgressListener to report to.
        owner.listener = asyncTaskCallback;
        BusController.getInstance().startRegister(owner);
    }

}
