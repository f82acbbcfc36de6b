/*
 * Retrofit client that sends requests through OkHttp with a 7-second connect timeout and checks
 * the device's active network before each request. When the app context is not yet available, it
 * skips the check and sends the request as is. When no network is connected or connecting, it
 * throws a network RetrofitError for the request URL instead of opening a socket. The system
 * service name and the error message are built at runtime by decodeString from the shared byte
 * table.
 */
package com.pelvinex.checkout.foundation.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.OkHttpClient;
import com.pelvinex.checkout.analytics.SdkInitializer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.RetrofitError;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

public final class ConnectivityAwareClient extends OkClient implements Client {

    /**
     * Holds the same instance that is handed to OkClient, so getHttpClient returns the client that
     * actually carries the requests.
     */
    private OkHttpClient mClient = null;

    private static final byte[] ENCODED_STRINGS = {84, -45, -55, 58, 21, 8, 9, 0, 7, 26, -2, 22, -4, 20, 14, 53, 8, 9,
            0, 7, 26, -2, 22, -4, 20, 14, -80, 76, 14, 6, 7, 17, -66, 79, 4, 17, 12, 2, 8};

    private static int sKey = 101;

    private ConnectivityAwareClient(OkHttpClient client) {
        super(client);
        mClient = client;
    }


    public ConnectivityAwareClient() {
        this(createHttpClient());
    }

    public final OkHttpClient getHttpClient() {
        return mClient;
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(7, TimeUnit.SECONDS);
        return client;
    }

    @Override
    public final Response execute(Request request) throws IOException {
        if (SdkInitializer.getAppContext() == null) {
            return super.execute(request);
        }
        Context applicationContext = SdkInitializer.getAppContext().getApplicationContext();
        byte serviceKey = ENCODED_STRINGS[7];
        // The service name comes from the byte table, and the cast requires the service returned
        // for it to be a ConnectivityManager.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) applicationContext
                        .getSystemService(decodeString(serviceKey, serviceKey, serviceKey + 1).intern());
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, while a link that is still connecting counts as
        // online, so the request goes ahead.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            return super.execute(request);
        } else {
            String url = request.getUrl();
            int messageKey = sKey & 3;
            throw RetrofitError.networkError(
                    url,
                    new IOException(decodeString(messageKey, messageKey, ENCODED_STRINGS[7]).intern()));
        }
    }

    /**
     * Builds a string of lengthSeed*13+12 bytes as a running sum. The first byte is 99 minus
     * valueSeed*32, and each following byte adds the table entry minus 9, reading from index 15
     * minus indexSeed*11 onward. Every read must stay inside ENCODED_STRINGS, and with hibyte 0
     * each byte becomes one char.
     */
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        int index = 14 - indexSeed * 11;
        int length = lengthSeed * 13;
        length += 12;
        int position = 0;
        int value = 99 - (valueSeed << 5);
        byte[] data = ENCODED_STRINGS;
        byte[] result = new byte[length];
        length--;
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == length) {
                return new String(result, 0);
            }
            position++;
            value = value + data[index] - 9;
        }
    }
}
