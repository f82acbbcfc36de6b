/*
 * Request to the service endpoint whose URL is filled in per call. The constructor stores the JSON
 * body, path and query values and session id, and getName substitutes them into the base URL.
 * onEvent sends the request through ClientBase when the bus delivers it with a response handler
 * set.
 */
package com.pelvinex.checkout.request;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class ServiceRequest extends ApiCall {

    private static final String TAG = ServiceRequest.class.getSimpleName();

    /**
     * Read per instance at construction, unlike the static URL of ActivityServiceRequest, so each
     * request uses the environment configured when it is created.
     */
    private String baseUrl = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.SERVICE_PATH;
    private String pathParam;
    private String queryParam;
    private Context context;
    private String sessionId;
    /**
     * Public and left null by the constructor; callers assign it before posting the event.
     */
    public ErrorCallback responseData;

    /**
     * Constructs the ServiceRequest object.
     */
    public ServiceRequest(Context context, final JSONObject params,
                          final String relativePath, final String queryPath, final String session) {
        this.context = context;
        this.jsonBody = params;
        this.pathParam = relativePath;
        this.sessionId = session;
        this.method = 2;
        this.queryParam = queryPath;
    }

    @Override
    public final String getName() {
        String baseWithParams = baseUrl;
        // The query suffix is appended only for a non-empty query and its placeholder then filled,
        // so query "a=1" fills both placeholders while null or "" fills only the path. The path
        // placeholder is replaced in every case, so pathParam must not be null, as String.replace
        // rejects null.
        if (!TextUtils.isEmpty(queryParam)) {
            baseWithParams = baseWithParams.concat(CheckoutStrings.QUERY_SUFFIX)
                    .replace(CheckoutStrings.QUERY_PLACEHOLDER, queryParam);
        }
        return baseWithParams.replace(CheckoutStrings.PATH_PLACEHOLDER, pathParam);
    }

    /**
     * Unregisters before anything else so the same event is not handled twice. With no response
     * handler nothing is sent. The request carries the correlation id and this instance's session id.
     */
    public void onEvent(final ServiceRequest event) {
        decodeString(encodedStrings[22], 38, encodedStrings[22]).intern();
        decodeString(-encodedStrings[11], encodedStrings[31], encodedStrings[31]).intern();
        BusController.getInstance().unregister(event);
        if (event.responseData == null) {
            decodeString(encodedStrings[31], encodedStrings[12], encodedStrings[22]).intern();
        } else {
            // Context and session id come from the receiving instance; the handler and request
            // come from the event.
            ClientBase.getClient().handleRequest(this.context, event, event.responseData,
                    getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId())
                            .addParam(RequestKeys.SESSION_ID, this.sessionId));
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
    private static final byte[] encodedStrings = {49, 55, -16, 101, 85, -2, -10, 5, -7, -71, 77, -8, 15, -12, 7, -11, -68, 13, -13, 46, -3, 10, 1, -15, 9, -9, 13, -82, 67, -2, 13, 0, 1, 5, -84, 66, 3, -69, 78, 7, -9, 0, 7, 51, -19, -2, 18, -1, -11, 5, -7, -71, 79, -1, -41, 49, -17, 9, 6, -84, 70, 9, 3, -82};

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int lengthSeed, int offset, int valueSeed) {
        // Builds 24-lengthSeed chars: the first is 32+30*valueSeed truncated to a byte and each
        // later one adds the next table byte, reading from index offset+4.
        byte[] data = encodedStrings;
        byte[] output = new byte[24 - lengthSeed];
        int lastIndex = 0;
        byte[] result = output;
        byte[] target = output;
        byte b = (byte)(32 + (valueSeed * 30));
        int position = 0;
        int index = offset + 4;
        byte[] source = data;

        while (true) {
            int current = index;
            target[position] = b;
            position++;
            lastIndex = current;

            if (position == result.length) {
                break;
            }
            b += source[current];
            index = lastIndex + 1;
        }
        return new String(result, 0);
    }

}
