/*
 * Asks the API for the supported SDK versions and reports the result to SdkInitializer.
 * checkSdkVersion first builds a string from encodedText, then sends an asynchronous getSdkVersion
 * request. A successful reply whose android mcom list contains StringTable.textConst05 counts an
 * init attempt and posts completion. A reply missing any level of that structure, or whose list
 * lacks the value, posts failure through postInitFailed(true, false) without counting. A failed
 * request also counts an attempt and posts completion, the same path as a match.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.model.SdkVersionResponse;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.utils.StringTable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SdkVersionChecker extends CheckoutBase {
    private static final String TAG =  SdkVersionChecker.class.getSimpleName();

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static SdkVersionChecker instance;

    /**
     * Read only by the string loop at the start of checkSdkVersion.
     */
    private static final byte[] encodedText = {96, 34, -37, -61, -44, -17, 22, -23, -13, 15, -21, -19, -7, 4, -12, -5, -11, 26,
            -40, -1, -6, -5, -9, -8, 9, -5, 27, -36, -17, -6, 44, 20};

    public static SdkVersionChecker getInstance() {
        if (instance == null) {
            instance = new SdkVersionChecker();
        }

        return instance;
    }

    public final void checkSdkVersion() {
        // Rebuilds a string from the encoded byte table.
        final int seed = encodedText[19] + 1;
        int index = 4 - 2 * seed;
        int value = 2 * seed + 62;
        final int length = 4 * seed + 29;
        final byte[] chars = new byte[length];
        int pos = 0;
        while (true) {
            chars[pos++] = (byte) value;
            if (pos == length) {
                break;
            }
            // Each later byte subtracts the entry and 6.
            value = value - encodedText[index++] - 6;
        }
        new String(chars, 0).intern();

        final Callback<SdkVersionResponse> callback = new Callback<SdkVersionResponse>() {
            // Read only by the callback's decodeString.
            private static final byte[] encodedMessages = {70, -78, -36, -59, 47, -3, -29, 32, -20, -2, 0, 12, -2, -59, -28,
                    66, 9, -30, 15, 5, -23, 13, 11, -1, -12, 4, -3, 3, -34, 32, -7, -2, -3, 1, 0, -17, -3, -35,
                    28, 9, -2, 9, -30, 15, 5, -23, 13, 11, -1, -12, 4, -3, 3, -34, 32, -7, -2, -3, 1, 0, -17,
                    -3, -35, 28, 9, -2, -78, 36, 25, 6, 1, -9, -3, -70, 24, -28, 25, 6, 1, -9, -3, -70, 84, -19,
                    11, -1, -12, 4, -3, -80, 65, 3, -5, -4, 6, -77, 68, 7, 1, -84, 81, -17, 5, -77, 84, -19, 11,
                    -1, -12, 4, -3, -80, 27, -31, -2};

            @Override
            public final void success(final SdkVersionResponse sdkVersionResponse, final Response response) {
                final String tag = TAG;
                decodeString(72, -encodedMessages[83], encodedMessages[33]).intern();
                response.getStatus();
                // The checks run from the outside in, so each getter is called only once the level
                // above it is known to be non-null, and an empty list fails before contains is
                // tried.
                if (sdkVersionResponse == null
                        || sdkVersionResponse.getAndroid() == null
                        || sdkVersionResponse.getAndroid().getMcom() == null
                        || sdkVersionResponse.getAndroid().getMcom().isEmpty()
                        || !sdkVersionResponse.getAndroid().getMcom().contains(StringTable.textConst05)) {

                    final String failureTag = TAG;
                    decodeString(encodedMessages[10], encodedMessages[18], encodedMessages[10]).intern();
                    final String textConst05 = StringTable.textConst05;
                    SdkInitializer.getInstance();
                    // Posts failure and returns without incrementing initAttempts.
                    SdkInitializer.postInitFailed(true, false);
                    return;
                }

                // initAttempts is a static counter on SdkInitializer, shared by both outcomes that
                // post completion.
                SdkInitializer.initAttempts++;
                SdkInitializer.getInstance();
                SdkInitializer.postInitComplete();
            }

            @Override
            public final void failure(final RetrofitError error) {
                final String tag = TAG;
                decodeString(-encodedMessages[37], encodedMessages[10], -encodedMessages[9]).intern();
                error.getMessage();
                // A transport or HTTP error is treated like a matching version: the attempt is
                // counted and completion is posted.
                ++SdkInitializer.initAttempts;
                SdkInitializer.getInstance();
                SdkInitializer.postInitComplete();
            }

            // Rebuilds a string from the encoded byte table.
            private static String decodeString(final int start, final int valueSeed, final int lengthSeed) {
                // The first read is at 76 - start because index rises before each read. The array
                // holds 40 - 2 × lengthSeed bytes, with first byte 100 - 2 × valueSeed. Start 72
                // with lengthSeed 1 gives 38 bytes from entries 4 through 40.
                int index = 75 - start;
                int last = 40 - 2 * lengthSeed;
                int pos = 0;
                int value = 100 - 2 * valueSeed;
                final byte[] chars = new byte[last];
                last--;
                while (true) {
                    index++;
                    chars[pos] = (byte) value;
                    if (pos == last) {
                        return new String(chars, 0);
                    }
                    pos++;
                    // Each later byte adds the entry and 2.
                    value = value + encodedMessages[index] + 2;
                }
            }

        };

        ApiClient.instance.getApi().getSdkVersion(callback);
    }

}
