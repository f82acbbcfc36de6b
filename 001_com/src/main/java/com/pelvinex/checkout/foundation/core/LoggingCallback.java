/*
 * Base Retrofit callback that passes response headers to ApiClient.handleHeaders on success and
 * also on failures that carry an HTTP response. Subclasses that override success or failure skip
 * this unless they call super.
 */
package com.pelvinex.checkout.foundation.core;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class LoggingCallback<T> implements Callback<T> {
    private static final byte[] encodedStrings = {96, -61, 18, -108, 43, 6, 7, 8, -86, 86, 5, -15, 3, 5, 17, 3, -80, 85, -10, 17, 0, 2, 2, 8, -11, -54, -9, 76, 1, 10, 4, 6, -6, 8, -4, -54, 3, 3, 43, 6, 7, 8, -86, 73, -2, 11, 6, 12, 0, -10, -66, 85, -10, 17, 0, 2, 2, 8, -11, -54, -9, 76, 1, 10, 4, 6, -6, 8, -4, -54, 3, 3};

    @Override
    public void failure(RetrofitError retrofitError) {
        // Failures without a response, such as network errors, never reach the header handling.
        if (retrofitError != null && retrofitError.getResponse() != null) {
            ApiClient client = ApiClient.instance;
            ApiClient.handleHeaders(retrofitError.getResponse().getHeaders());
            retrofitError.getResponse().getStatus();
            return;
        }
        byte seed = encodedStrings[20];
        decodeString(33, seed, seed).intern();
    }

    @Override
    public void success(T t, Response response) {
        if (response != null) {
            ApiClient client = ApiClient.instance;
            ApiClient.handleHeaders(response.getHeaders());
            return;
        }
        int indexSeed = -encodedStrings[28];
        byte seed = encodedStrings[20];
        decodeString(indexSeed, seed, seed).intern();
    }

    // Decodes an obfuscated string from the byte table.
    private final static String decodeString(int indexSeed, int valueSeed, int lengthSeed) {
        // Builds 35 - 2 * lengthSeed bytes: the first is 69 + 2 * valueSeed, and each next one is
        // the previous plus the next table entry minus 3, starting after entry 4 + indexSeed.
        int length = 35 - lengthSeed * 2;
        int index = 4 + indexSeed;
        int value = 69 + valueSeed * 2;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        for (int pos = 0; ; ) {
            result[pos] = (byte) value;
            // The post-increment check breaks right after the byte at length - 1 is written, so
            // exactly length bytes are filled.
            if (pos++ == length - 1)
                break;
            index++;
            value = (value + data[index]) - 3;
        }
        return new String(result, 0);
    }

}
