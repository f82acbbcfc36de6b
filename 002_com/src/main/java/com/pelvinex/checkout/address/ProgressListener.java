/*
 * Handles the responses to the configuration request that SdkConfigFetcher starts. onError parses
 * its JSON as an Envelope and turns the status into one sticky init outcome through
 * SdkInitManager. If the envelope carries a header URL, it then queues an image request, and its
 * ProgressCallback stores the bitmap asynchronously. onResult parses PaymentRequestData and maps
 * its status code to SdkInitManager.postInitFailed with different lock and retry flags. Every path
 * in onResult that returns normally posts a failure, never a completion.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.PaymentJson;
import com.pelvinex.checkout.service.Envelope;
import com.pelvinex.checkout.response.ResponseStatus;
import com.pelvinex.checkout.request.ProgressRequest;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProgressListener extends ErrorCallback {
    /**
     * Handed to each ProgressCallback this listener creates.
     */
    private SdkInitManager owner;
    /**
     * Used for resources, display metrics and the request queue when the header image is fetched.
     */
    private Context appContext;

    // Encoded string data read by decodeString.
    private static final byte[] ENCODED_STRINGS = {5, 48, -102, 104, 52, 7, 4, 10, -75, 55, 24, 24, 8, -3, 12, 0, -64, 75, 18, -27,
            31, 20, -8, 12, 0, 20, 13, -42, 51, 6, -1, 10, 5, -29, 37, 18, 7, -69, 45, 34, 15, 10, 16, 4, -6, -62, 57,
            26, 21, 4, 6, 6, 12, -7, 56, 6, -20, 41, -11, 7, 9, 21, 7, -50, -19, 75, 18, -27, 31, 20, -8, 12, 0, 20, 13,
            -42, 51, 6, -1, 10, 5, -29, 37, 18, 7, 20, -6, 60, 32, 4, 10, 8, 15, -2, -71, 44, 52, 7, 4, 10, 47, 2, 15,
            10, 16, 4, -6, -12, 26, 21, 4, 6, 6, 12, -7, -36, -19, 75, 18, -27, 31, 20, -8, 12, 0, 20, 13, -42, 51, 6,
            -1, 10, 5, -29, 37, 18, 7, 18, -27, 31, 20, -8, 12, 0, 20, 13, -42, 51, 6, -1, 10, 5, -29, 37, 18, 7, -69,
            45, 34, 15, 10, 0, 6, -61, 33, -19, 52, 7, 4, 10, -75, 55, 24, 24, 8, -3, 12, 0, -64, 75, 18, -27, 31, 20,
            -8, 12, 0, 20, 13, -42, 51, 6, -1, 10, 5, -29, 37, 18, 7, -69, 36, -22};

    /**
     * Never reassigned here; it is only masked with constants to form decodeString arguments.
     */
    private static int decodeSeed = 75;

    ProgressListener(final SdkInitManager owner, final Context appContext) {
        this.owner = owner;
        this.appContext = appContext;
    }

    @Override
    public final void onError(final JSONObject result) {
        // Becomes true once an init event has been posted, so the catch block cannot post a
        // second, conflicting outcome.
        boolean outcomePosted = false;
        try {
            decodeString(ENCODED_STRINGS[20] - 1, -ENCODED_STRINGS[64], 112);

            final Envelope envelope = PaymentJson.parseEnvelope(result);
            // INVALID locks the button without retry, and UNAUTHORIZED sets neither flag. Any
            // other status completes, including a null one, because equals on a constant with a
            // null argument returns false.
            if (ResponseStatus.STATUS_INVALID.equals(envelope.getStatus())) {
                SdkInitManager.postInitFailed(true, false);
            } else if (ResponseStatus.STATUS_UNAUTHORIZED.equals(envelope.getStatus())) {
                SdkInitManager.postInitFailed(false, false);
            } else {
                SdkInitManager.postInitComplete();
            }
            outcomePosted = true;

            // The init outcome is already posted, so a missing header only skips the image
            // download.
            if (envelope.getMerchantHeader() == null || TextUtils.isEmpty(envelope.getMerchantHeader().getUrl())) {
                return;
            }

            // pathSuffix is decoded in SdkInitManager's static initializer, which has already run
            // because postInitFailed or postInitComplete was just called.
            final String headerUrl = envelope.getMerchantHeader().getUrl() + SdkInitManager.pathSuffix;
            final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
            // The image is requested at the screen width in pixels and the header_height
            // dimension; the bitmap reaches ProgressCallback, not this method.
            final ProgressRequest request = new ProgressRequest(appContext, headerUrl,
                    displayMetrics.widthPixels, appContext.getResources().getDimensionPixelSize(R.dimen.header_height),
                    new ProgressCallback(owner));
            // The request completes asynchronously, after onError has returned.
            ClientBase.getClient().handleResponse(appContext, request);
        } catch (Exception e) {
            decodeString(ENCODED_STRINGS[34], ENCODED_STRINGS[40] - 1, ENCODED_STRINGS[15]);
            CheckoutTextUtils.stackTraceToString(e);
            // A failure before any outcome completes, as every status but INVALID and
            // UNAUTHORIZED does; after an outcome nothing more is posted.
            if (!outcomePosted) {
                SdkInitManager.postInitComplete();
            }
        }
    }

    @Override
    public final void onResult(final JSONObject registerResponse) {
        new StringBuilder().append(decodeString(68, ENCODED_STRINGS[48], -ENCODED_STRINGS[33])).append(registerResponse);
        try {
            final PaymentRequestData data = CheckoutJsonParser.parsePaymentRequestData(registerResponse);

            decodeString(ENCODED_STRINGS[20] - 1, ENCODED_STRINGS[26], decodeSeed & 0x1f6);
            // Status 400 and 404 lock the button with no retry, and 401 sets neither flag. Any
            // other code, for example 200 or 500, takes the else branch and allows a retry.
            if (data.getStatus() == 400 || data.getStatus() == 404) {
                SdkInitManager.postInitFailed(true, false);
            } else if (data.getStatus() == 401) {
                SdkInitManager.postInitFailed(false, false);
            } else {
                decodeString(ENCODED_STRINGS[15], ENCODED_STRINGS[15] | 0x23, 81);
                SdkInitManager.postInitFailed(false, true);
            }
        } catch (JSONException e) {
            decodeString(ENCODED_STRINGS[34], ENCODED_STRINGS[15], ENCODED_STRINGS[15] | 0xa2);
            SdkInitManager.postInitFailed(false, true);
        }
    }

    // Rebuilds a string from the deltas stored in ENCODED_STRINGS.
    private static String decodeString(int current, int lengthKey, int offsetKey) {
        // The string length is 51 - lengthKey and deltas are read from index 166 - offsetKey
        // onward. The first char is current + 32, and each later char is the previous one plus the
        // next delta minus 7.
        int offset = 166 - offsetKey;
        current += 32;
        byte[] data = ENCODED_STRINGS;
        int position = 0;
        // lengthKey must be at most 50. Zero length makes the first store throw
        // ArrayIndexOutOfBoundsException, and a negative length throws NegativeArraySizeException.
        int length = 51 - lengthKey;
        byte[] chars = new byte[length];
        while (true) {
            int index = position;
            position++;
            // The byte cast keeps only the low 8 bits of the running value, so sums wrap around.
            chars[index] = (byte) current;
            if (position == length) {
                // The String(byte[], int hibyte) constructor with hibyte 0 maps each byte b to the
                // char (b & 0xff). The result is interned.
                return new String(chars, 0).intern();
            }
            byte delta = data[offset];
            offset++;
            current = current + delta - 7;
        }
    }
}
