/*
 * ApiCall request carrying a JSON body. When onEvent receives it from the event bus, it
 * unregisters it and, if responseData is set, passes it to ClientBase.handleRequest with four
 * parameters. getName appends a suffix to the services URL template only when secondaryValue is
 * non-empty, so secondaryValue shapes both the endpoint and the MERCHANT parameter.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class JsonRequest2 extends ApiCall {

    /**
     * Fixed at construction from the environment configuration then in effect.
     */
    private String urlTemplate = EnvironmentHolder.getEnvironmentConfig()
            .getServicesBaseUrl() + CheckoutStrings.jsonRequestPath;
    /**
     * Public and never set by the constructor. It must be assigned after construction, or onEvent
     * returns without a request.
     */
    public ErrorCallback responseData;
    private String tokenValue;
    private Context context;
    private String secondaryValue;
    private String primaryValue;
    private final static String TAG = JsonRequest2.class.getSimpleName();

    public JsonRequest2(Context context, JSONObject json, String primaryValue, String secondaryValue, String tokenValue) {
        this.context = context;
        this.jsonBody = json;
        method = 1;
        this.secondaryValue = secondaryValue;
        this.primaryValue = primaryValue;
        this.tokenValue = tokenValue;
    }

    public void onEvent(JsonRequest2 event) {
        byte seed = encodedBytes[14];
        decodeString(seed, seed, seed).intern();

        // Unregistered before the null check, so a request without responseData is still removed
        // from the bus.
        BusController.getInstance().unregister(event);

        if (event.responseData == null) {
            decodeString(encodedBytes[32], encodedBytes[14], encodedBytes[32]).intern();
            return;
        }

        String secondaryKey = primaryValue;
        // primaryValue is sent under RequestKeys.REQUEST_ID, secondaryValue under
        // RequestKeys.MERCHANT, and the correlation id comes from SessionState at send time.
        RequestParams params = getBuilder()
                .addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId())
                .addParam(RequestKeys.REQUEST_ID, secondaryKey)
                .addParam(RequestKeys.MERCHANT, secondaryValue);
        // tokenValue is added in a separate call under RequestKeys.CALLBACK, after the chained
        // parameters.
        params.addParam(RequestKeys.CALLBACK, tokenValue);

        // The context comes from this instance, but the callback comes from the event argument.
        ClientBase.getClient().handleRequest(context, event, event.responseData, params);
    }

    /**
     * Provides absolute endpoint for API.
     *
     * @return endpoint in string format for the given API.
     */
    @Override
    public final String getName() {
        String serviceUrl = urlTemplate;

        if (!TextUtils.isEmpty(secondaryValue)) {
            serviceUrl = serviceUrl.concat(CheckoutStrings.primarySuffix).replace(CheckoutStrings.primaryPlaceholder, secondaryValue);
        }

        // No id or type placeholder is filled here; only the optional suffix changes the template.
        return serviceUrl;
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Produces len + 23 bytes, starting from the running value 62 - 2 * firstModBase. The table
     * cursor starts at 26 - secondModBase * 23 and is advanced before each write, so the first
     * entry read is 27 - secondModBase * 23. Each later byte adds that entry minus 2. With
     * secondModBase 1, reading begins at index 4 and consumes len + 22 entries.
     */
    private static String decodeString(int len, int firstModBase, int secondModBase) {
        byte[] encoded = encodedBytes;
        int value = 26 - secondModBase * 23;
        len += 23;
        int j = 62 - 2 * firstModBase;
        int i = 0;
        byte[] byteArray = new byte[len];
        len--;

        while (true) {
            value++;
            // The cast keeps only the low 8 bits of j, so values outside the byte range wrap.
            byteArray[i] = (byte) j;
            if (i == len) {
                return new String(byteArray, 0);
            } else {
                ++i;
                j = j + encoded[value] - 2;
            }
        }
    }

    private static final byte[] encodedBytes = new byte[]{(byte) 51, (byte) 113, (byte) -128,
            (byte) 87, (byte) 48, (byte) -1, (byte) 12, (byte) 3, (byte) -13, (byte) 11, (byte) -7,
            (byte) 15, (byte) -80, (byte) 69, (byte) 0, (byte) 15, (byte) 2, (byte) 3, (byte) 7,
            (byte) -82, (byte) 68, (byte) 5, (byte) -67, (byte) 80, (byte) 9, (byte) -7, (byte) 2,
            (byte) 9, (byte) 53, (byte) -17, (byte) 0, (byte) 20, (byte) 1, (byte) -9, (byte) 7,
            (byte) -5, (byte) -69, (byte) 81, (byte) 1, (byte) -39, (byte) 51, (byte) -15,
            (byte) 11, (byte) 8, (byte) -82, (byte) 72, (byte) 11, (byte) 5, (byte) -80};
}
