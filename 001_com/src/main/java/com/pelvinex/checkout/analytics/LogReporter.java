/*
 * Sends a log payload to the API's postCalLog call, tagged with the correlation id and access
 * token held in TokenCache. It returns at once, and Retrofit reports the outcome to an anonymous
 * LoggingCallback. After its superclass runs, that callback builds a message from its own byte
 * table and appends the response or error. An exception raised while creating the callback or
 * dispatching the call is caught, and a string is then built from encodedText before returning.
 */
package com.pelvinex.checkout.analytics;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.session.TokenCache;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LogReporter extends CheckoutBase {
    private static final String TAG = LogReporter.class.getSimpleName();

    /**
     * Created by the first getInstance call and reused after that.
     */
    private static LogReporter instance;

    /**
     * Read only by the catch block of postLog.
     */
    private static final byte[] encodedText = {77, 12, 100, -112, -25, -6, -1, 9, 3, 70, -82, 7, 81, -81, 16, -7, 12, 70, -46,
            -2, 3, 53, -71, -3, 10, -7};

    public static LogReporter getInstance() {
        if (instance == null) {
            instance = new LogReporter();
        }

        return instance;
    }


    public static void postLog(final ArrayMap payload) {
        try {
            final LoggingCallback callback = new LoggingCallback() {
                // Read only by this callback's decodeString.
                private static final byte[] encodedMessages = {59, 113, 21, 23, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12, 11, -8,
                        -66, 50, 6, 1, -49, 75, 7, -6, 11, -63, -12, 2, 52, 21, 16, -1, 1, 1, 7, -12, -41, -24, 36, -16,
                        2, 4, 16, 2, -11, 17, -7, 2, 15, -87, 85, -12, 11, 8, -82, 50, 6, 1, -49, 75, 7, -6, 11, -63,
                        -12, 2, 52, 21, 16, -1, 1, 1, 7, -12, -41, -24};

                @Override
                public final void success(final Object o, final Response response) {
                    final ResponseStatus status = (ResponseStatus) o;
                    super.success(status, response);
                    final String tag = TAG;
                    final StringBuilder builder = new StringBuilder();
                    final byte seed = encodedMessages[8];
                    // success and failure pass the same entry in different argument positions, so
                    // the two messages start at different table indices and have different
                    // lengths.
                    builder.append(decodeString(seed, seed - 1, encodedMessages[8]).intern()).append(response);
                }

                @Override
                public final void failure(final RetrofitError error) {
                    super.failure(error);
                    final String tag = TAG;
                    final StringBuilder builder = new StringBuilder();
                    final int value = encodedMessages[8] - 1;
                    final byte seed = encodedMessages[8];
                    builder.append(decodeString(value, seed, seed - 1).intern()).append(error);
                }

                // Rebuilds a string from the encoded byte table.
                private static String decodeString(final int seed, final int start, final int lengthSeed) {
                    // The start index drops by 35 per unit of start, the first byte is 13 times
                    // seed plus 70, and the length is 3 times lengthSeed plus 36. Arguments (1, 0,
                    // 1) give 39 bytes, built from entries 39 through 76, the end of the table.
                    int index = 39 - start * 35;
                    int value = seed * 13 + 70;
                    final int length = 3 * lengthSeed + 36;
                    final byte[] chars = new byte[length];
                    int pos = 0;
                    while (true) {
                        chars[pos++] = (byte) value;
                        if (pos == length) {
                            return new String(chars, 0);
                        }
                        // Each later byte adds the next entry less 2.
                        value = value + encodedMessages[index++] - 2;
                    }
                }
            };

            // Token and correlation id are read at call time, so the request carries whatever
            // TokenCache holds at that moment.
            ApiClient.instance.getApi().postCalLog(TokenCache.getCorrelationId(), TokenCache.getAccessToken(), payload, callback);
            return;
        } catch (final Exception e) {
            // Rebuilds a string from the encoded byte table.
            final byte seedByte = encodedText[6];
            // With table byte b, the seed is b + 1, reading begins at index b + 5, and 3(b + 1) +
            // 23 bytes are built. b = -1 gives 23 bytes from entries 4 through 25, the table's
            // last.
            final int seed = seedByte + 1;
            int index = seedByte + 4;
            int value = 70 - 3 * seed;
            final int last = 3 * seed + 23 - 1;
            final byte[] chars = new byte[last + 1];
            int pos = 0;
            while (true) {
                // index is advanced before each read, which is why it starts one below the first
                // entry used.
                index++;
                chars[pos] = (byte) value;
                if (pos == last) {
                    new String(chars, 0).intern();
                    return;
                }
                pos++;
                // Each later byte subtracts the entry and adds 2.
                value = value - encodedText[index] + 2;
            }
        }
    }

}
