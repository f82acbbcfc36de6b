/*
 * Retrofit ErrorHandler that reacts only to NETWORK, UNEXPECTED and CONVERSION failures. Unless
 * the failing URL's path starts with one of six prefixes, it shows an alert dialog on the current
 * VisaActivity and hides its progress loader, while HTTP failures pass through with no UI.
 * handleError returns the error it received, so the Callback's failure method gets the original
 * RetrofitError rather than a wrapped one. The prefixes and the other strings are built at runtime
 * by decodeString from encodedData.
 */
package com.pelvinex.checkout.foundation.core;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;

import java.net.URI;
import java.net.URISyntaxException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * This is the error handler for RetroFit requests. Currently, it only handles the network errors.
 */
public final class VisaErrorHandler implements ErrorHandler {

    /**
     * Dialog id passed to showAlertDialog to identify this error alert.
     */
    private static final int ERROR_DIALOG_ID = 987654;

    @Override
    public final Throwable handleError(RetrofitError retrofitError) {
        // Handle network errors
        if (retrofitError.getKind() == RetrofitError.Kind.NETWORK
                || (retrofitError.getKind() == RetrofitError.Kind.UNEXPECTED)
                || (retrofitError.getKind() == RetrofitError.Kind.CONVERSION)) {

            new StringBuilder().append(decodeString(167, encodedData[4], -encodedData[110])).append(
                    retrofitError.getKind());

            // The path check runs first, and a null VisaActivity instance skips the UI, so errors
            // raised before the activity exists only reach the callback.
            if (!isAllowedPath(retrofitError.getUrl()) && VisaActivity.getInstance() != null) {

                // Show the alert with our error only if we're not ignoring it
                byte key = encodedData[198];
                decodeString(key, key & 0x25, -encodedData[2]);
                VisaActivity.getInstance()
                        .showAlertDialog(VisaActivity.getInstance(), ERROR_DIALOG_ID, null, null);
                // Hides the progress loader once the alert is shown, so the screen is not left in
                // its loading state.
                VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
            }
        }
        return retrofitError;
    }


    /**
     * This determines if the retrofitError URL is in the list of allowed URLs that shouldn't
     * display the error.
     */
    private static boolean isAllowedPath(String url) {
        // A null or empty URL, an empty path and an unparseable URL all count as not allowed, so
        // in each of these cases the alert is shown.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Extract the path from the URL
        URI uri;
        try {
            uri = new URI(url);

            if (TextUtils.isEmpty(uri.getPath())) {
                return false;
            }
            // Because the check uses startsWith, any deeper path under one of the prefixes is also
            // treated as allowed; each prefix is decoded again on every call.
            if (uri.getPath().startsWith(decodeString(139, encodedData[71], encodedData[20]))
                    || uri.getPath().startsWith(decodeString(-encodedData[49], encodedData[71],
                    encodedData[21]))
                    || uri.getPath().startsWith(decodeString(seed & 123, encodedData[71],
                    encodedData[0]))
                    || uri.getPath().startsWith(decodeString(218, encodedData[71],
                    -encodedData[161]))
                    || uri.getPath().startsWith(decodeString(204, encodedData[71],
                    encodedData[68]))
                    || uri.getPath().startsWith(decodeString(127, encodedData[71],
                    encodedData[71]))) {
                decodeString(encodedData[239], seed & 110, encodedData[111]);
                return true;
            }
        } catch (URISyntaxException e) {
            decodeString(106, encodedData[179] - 1, encodedData[16]);
            return false;
        }
        return false;
    }

    private final static byte[] encodedData = {7, 75, -22, 41, 31, 8, -15, 6, -6, -70, 85, -4, -78, 84, -10, 8, 9,
            -86, 79, -8, 16, 4, -7, 4, -6, -74, 70, 14, 1, -2, 4, -81, 69, 6, -7, 12, 4, -7, 62, 4, -7, 1, 3, 6, -6,
            -55, 62, 4, -7, -33, 50, -16, 10, 7, 63, 3, -12, 8, 4, -6, -55, 71, -14, 8, -61, 74, -16, 14, 2, -9, 7, 0,
            -62, 35, -4, 1, 3, -12, 15, 1, -9, 6, -6, -70, 79, -8, 16, 4, -7, 4, -6, -74, 70, 14, 1, -2, 4, -81, 69,
            6, -7, 12, 4, -7, -70, 71, 10, 4, -81, 27, -25, 26, -12, 2, 11, -6, -68, 85, -4, -78, 81, -14, 18, 2, -13,
            -68, 54, -2, -8, -40, 30, -28, 54, 1, 10, -61, 51, 3, 18, -10, 14, -12, 12, 6, 73, -21, 12, 1, -6, 16,
            -70, 71, -13, 14, 5, -12, -5, 3, 15, -69, 75, -17, -2, -50, 63, -7, 14, -14, 6, -6, 14, 7, 24, 16, 4, -7,
            4, -6, -74, 39, 28, 9, 4, 10, -2, -12, -67, 1, 0, 39, 28, 9, 4, -6, 0, -67, 67, 4, -1, -1, 21, -1, -13,
            -68, 80, -8, -69, 27, -25, 63, -11, 16, 4, -67, 51, 16, -6, -57, 66, -3, -10, 3, 3, 53, 13, 0, 6, 3, -7,
            -7, 14, -68, 53, 16, -6, -57, 72, -68, -1, 68, -12, 2, 13, -12, 15, -10, 15, -1, -4, -3, -5, 10};

    private static int seed = 181;

    /**
     * Produces a string of length+13 bytes as a running sum: the first byte is value+47, and each
     * following byte adds encodedData[offset]-1, reading from index offset+5 onward. The length
     * argument must be at least -12, and offset must keep every read inside encodedData. Results
     * are interned, so equal strings share one instance.
     */
    private static String decodeString(int offset, int value, int length) {
        offset += 4;
        value += 47;
        length += 13;
        byte[] result = new byte[length];
        length--;
        int ptrIndex = 0;
        while (true) {
            result[ptrIndex] = (byte) value;
            if (ptrIndex == length) {
                break;
            }
            ptrIndex++;
            offset++;
            value += encodedData[offset] - 1;
        }
        return new String(result, 0).intern();
    }
}
