/*
 * ApiCall request whose callback is supplied to the constructor rather than set through a public
 * field. When onEvent receives it from the event bus, it unregisters it and, if the callback is
 * non-null, passes it to ClientBase.handleRequest with the correlation id and token. getName
 * builds the endpoint from the services URL template, an optional ordersType suffix and the Id.
 */
package com.pelvinex.checkout.request;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

/**
 * EventBus request based API calls to the services endpoint.
 */
public class ProfileRequest extends ApiCall {

    /**
     * Captured when the instance is created, from the environment configuration in effect at that
     * time.
     */
    private String urlTemplate = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.profilePath;
    private ErrorCallback callback;
    private VisaActivity activity;
    private String idValue;
    private String paramValue;
    private String tokenValue;
    private final static String TAG = ProfileRequest.class.getSimpleName();

    /**
     * ordersType goes into the URL suffix and Id into the id placeholder; the JSON object becomes
     * jsonBody.
     */
    public ProfileRequest(VisaActivity activity, String ordersType, String Id, JSONObject json,
                          ErrorCallback requestCallback, String tokenValue) {

        this.idValue = Id;
        this.paramValue = ordersType;
        this.activity = activity;
        this.jsonBody = json;
        this.callback = requestCallback;
        method = 2;
        this.tokenValue = tokenValue;
    }

    public void onEvent(ProfileRequest event) {

        decodeString(encodedBytes[26], -encodedBytes[51], -encodedBytes[38]).intern();
        byte seed = encodedBytes[29];
        decodeString(seed, seed | 0x13, encodedBytes[18]).intern();

        // Runs before the callback check, so a request is removed from the bus even when it is not
        // sent.
        BusController.getInstance().unregister(event);

        if (event.callback == null) {
            byte nullSeed = encodedBytes[29];
            decodeString(23, nullSeed, nullSeed).intern();
            return;
        }

        // The activity and token come from this instance; only the callback is read from the event
        // argument.
        ClientBase client = ClientBase.getClient();
        VisaActivity activity = this.activity;
        ErrorCallback callback1 = event.callback;
        String tokenValue = this.tokenValue;

        // Only the correlation id and the token are sent as parameters. Id and ordersType reach the
        // server through the URL.
        RequestParams params = getBuilder()
                .addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId())
                .addParam(RequestKeys.REQUEST_ID, tokenValue);

        client.handleRequest(activity, event, callback1, params);

    }

    /**
     * Provides absolute endPoint for API.
     *
     * @return the endPoint in string format for the given API.
     */
    @Override
    public final String getName() {
        String serviceUrl = urlTemplate;

        // Here ordersType, not an id, decides whether the suffix is appended, and it also fills
        // the suffix's placeholder.
        if (!TextUtils.isEmpty(paramValue)) {
            serviceUrl = serviceUrl.concat(CheckoutStrings.primarySuffix).replace(CheckoutStrings.primaryPlaceholder, paramValue);
        }

        // idValue must be non-null, because String.replace throws NullPointerException on a null
        // replacement. Example: with ordersType null, the result is the template with only its id
        // placeholder set to Id.
        return serviceUrl.replace(CheckoutStrings.idPlaceholder, idValue);
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Builds 24 - lengthBase bytes, starting from 3 * valueBase + 62. Each later byte adds the
     * next table entry plus 1, reading from index 49 - indexBase. The last index read is 71 -
     * indexBase - lengthBase, which must stay inside encodedBytes. A lengthBase above 23 either
     * leaves no room for the first write or makes the size negative, and both cases throw.
     */
    private static String decodeString(int indexBase, int valueBase, int lengthBase) {
        int i = 0;
        int len = 24 - lengthBase;
        int value = 3 * valueBase + 62;
        int index = 49 - indexBase;
        byte[] encoded = encodedBytes;
        byte[] resultBytes = new byte[len];
        len--;

        while (true) {
            resultBytes[i] = (byte) value;
            if (i == len) {
                return new String(resultBytes, 0);
            }
            byte current = encoded[index];
            i++;
            value = value + current + 1;
            index++;
        }
    }

    private static final byte[] encodedBytes = new byte[]{'i', (byte) 3, (byte) -54, (byte) -121,
            (byte) 18, (byte) -20, (byte) -3, (byte) 17, (byte) -2, (byte) -12, (byte) 4, (byte) -8,
            (byte) -72, (byte) 78, (byte) -2, (byte) -42, (byte) 48, (byte) -18, (byte) 8,
            (byte) 5, (byte) -85, (byte) 69, (byte) 8, (byte) 2, (byte) -57, (byte) -27,
            (byte) 45, (byte) -4, (byte) 9, (byte) 0, (byte) -16, (byte) 8, (byte) -10,
            (byte) 12, (byte) -83, (byte) 66, (byte) -3, (byte) 12, (byte) -1, (byte) 0,
            (byte) 4, (byte) -85, (byte) 65, (byte) 2, (byte) -70, (byte) 77, (byte) 6,
            (byte) -10, (byte) -1, (byte) -15, (byte) 10, (byte) -13, (byte) -73, (byte) 83,
            (byte) -13, (byte) -4, (byte) -70, (byte) 85, (byte) -18, (byte) 12, (byte) -17,
            (byte) -67, (byte) 12, (byte) -14};
}
