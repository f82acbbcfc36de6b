/*
 * ApiCall request that, when the event bus delivers it to onEvent, unregisters itself. If a
 * callback has been attached, it then passes itself to ClientBase.handleRequest with the session
 * correlation id and a token as parameters. The endpoint comes from getName, which fills
 * placeholders in a template built from the configured services base URL. jsonBody stays null, and
 * responseData has to be assigned after construction because no constructor argument sets it.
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

/**
 * EventBus request based API calls to the services endpoint.
 */
public class ActivityRequest extends ApiCall {

    /**
     * Built once per instance from the environment configuration current at construction. Later
     * configuration changes do not affect an existing request.
     */
    private String urlTemplate = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.activityPath;

    private VisaActivity activity;
    /**
     * Public and not set by the constructor. While it is null, onEvent returns without calling
     * handleRequest.
     */
    public ErrorCallback responseData;
    private String tokenValue;
    private String paramValue;
    private String secondaryValue;
    private final static String TAG = ActivityRequest.class.getSimpleName();

    /**
     * @param activity The activity which is calling.
     */
    public ActivityRequest(VisaActivity activity, String ordersType, String secondaryValue, String tokenValue) {
        // ordersType is stored as paramValue and is used only to fill the type placeholder in
        // getName.
        this.paramValue = ordersType;
        this.jsonBody = null;
        this.secondaryValue = secondaryValue;
        this.activity = activity;
        method = 3;
        this.tokenValue = tokenValue;
    }

    public void onEvent(ActivityRequest event) {
        byte seed = encodedBytes[6];
        decodeString(seed, seed, encodedBytes[27]).intern();

        // Unregistering comes before the callback check, so the request leaves the bus whether or
        // not it is sent.
        BusController.getInstance().unregister(event);

        if (event.responseData == null) {
            byte nullSeed = encodedBytes[27];
            decodeString(nullSeed, nullSeed, encodedBytes[6]).intern();
            return;
        }


        // The activity and token are read from this instance, while the callback comes from the
        // event argument.
        ClientBase client = ClientBase.getClient();
        VisaActivity activity = this.activity;
        ErrorCallback activityCallback = event.responseData;
        String rawResponse = tokenValue;
        // The token is sent under RequestKeys.REQUEST_ID. ordersType and secondaryValue reach the
        // server only through the URL.
        RequestParams params = getBuilder()
                .addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId())
                .addParam(RequestKeys.REQUEST_ID, rawResponse);
        client.handleRequest(activity, event, activityCallback, params);
    }

    /**
     * Provides absolute endpoint for API.
     *
     * @return end point in string format for the given API.
     */
    @Override
    public final String getName() {
        String serviceUrl = urlTemplate;

        // TextUtils.isEmpty treats null and empty alike. In either case no suffix is added and
        // only the type placeholder is filled. Otherwise primarySuffix is appended first and its
        // placeholder becomes secondaryValue.
        if (!TextUtils.isEmpty(secondaryValue)) {
            serviceUrl = serviceUrl.concat(CheckoutStrings.primarySuffix).replace(CheckoutStrings.primaryPlaceholder, secondaryValue);
        }

        // String.replace throws NullPointerException when paramValue is null, so ordersType must
        // be non-null before getName is called.
        return serviceUrl.replace(CheckoutStrings.typePlaceholder, paramValue);
    }

    @Override
    public String toString() {
        return TAG;
    }

    /**
     * Builds a byte array of len + 23 entries. It starts from secondModBase * 39 + 62, writes that
     * value, then repeatedly subtracts the next table entry plus 2, reading from index
     * firstModBase * 22 + 4 onward. Arguments (0, 0, any) give 23 bytes built from table entries 4
     * through 25.
     */
    private static String decodeString(int firstModBase, int len, int secondModBase) {
        int k = secondModBase * 39 + 62;
        len += 23;
        int i = firstModBase * 22 + 4;
        byte[] encoded = encodedBytes;
        int j = 0;
        byte[] byteArray = new byte[len];

        while (true) {
            byteArray[j++] = (byte) k;
            if (j == len) {
                // The String(byte[], int) constructor with high byte 0 turns each byte into one
                // char in 0 to 255, with no charset decoding.
                return new String(byteArray, 0);
            } else {
                byte current = encoded[i];
                i++;
                k = k - current - 2;
            }
        }
    }

    private static final byte[] encodedBytes = new byte[]{(byte) 103, (byte) -21, (byte) 11,
            (byte) -27, (byte) -21, (byte) 17, (byte) 0, (byte) -20, (byte) -1, (byte) 9, (byte) -7,
            (byte) 5, (byte) 69, (byte) -81, (byte) -1, (byte) 39, (byte) -51, (byte) 15,
            (byte) -11, (byte) -8, (byte) 82, (byte) -72, (byte) -11, (byte) -5, (byte) 54,
            (byte) 24, (byte) -48, (byte) 1, (byte) -12, (byte) -3, (byte) 13, (byte) -11,
            (byte) 7, (byte) -15, (byte) 80, (byte) -69, (byte) 0, (byte) -15, (byte) -2,
            (byte) -3, (byte) -7, (byte) 82, (byte) -68, (byte) -5, (byte) 67, (byte) -80,
            (byte) -9, (byte) 7, (byte) -2};
}
