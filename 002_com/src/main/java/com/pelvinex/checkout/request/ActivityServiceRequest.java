/*
 * Request to the activity-service endpoint built on ApiCall. The constructor stores the JSON body,
 * activity and session id, and getName always returns the same URL. onEvent sends the request
 * through ClientBase once the bus delivers it with a listener attached.
 */
package com.pelvinex.checkout.request;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.address.ErrorCallback;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class ActivityServiceRequest extends ApiCall {
    private static final String TAG = ActivityServiceRequest.class.getSimpleName();
    /**
     * Resolved once when the class is initialized, so EnvironmentHolder must already hold a
     * configuration by then; later environment changes do not reach it.
     */
    private static final String url = EnvironmentHolder
            .getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.ACTIVITY_SERVICE_PATH;
    private VisaActivity activity;
    /**
     * Public and not set by the constructor; callers assign it before the event is posted.
     */
    public ErrorCallback listener;
    private String sessionId;

    public ActivityServiceRequest(final VisaActivity activity, final JSONObject params,
                                  final String session) {
        this.activity = activity;
        this.jsonBody = params;
        // Method code read by ApiCall; ServiceRequest uses 2.
        this.method = 1;
        this.sessionId = session;
    }

    @Override
    public final String getName() {
        return url;
    }

    /**
     * Unregisters first so the event is handled once. Nothing is sent without a listener. The
     * request adds the correlation id and this instance's session id.
     */
    public void onEvent(final ActivityServiceRequest event) {
        decodeString(encodedStrings[14], encodedStrings[32], encodedStrings[32]).intern();
        BusController.getInstance().unregister(event);
        if (event.listener == null) {
            decodeString(encodedStrings[14], encodedStrings[14], encodedStrings[14]).intern();
        } else {
            // The activity and session id come from the receiving instance, while the listener and
            // the request handed to ClientBase come from the event, which may be a different
            // object.
            ClientBase.getClient().handleRequest(this.activity, event, event.listener,
                    getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).
                            addParam(RequestKeys.SESSION_ID, this.sessionId));
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
    private static final byte[] encodedStrings = {39, -40, -8, -73, 48, -1, 12, 3, -13, 11, -7, 15, -80, 69, 0, 15, 2, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2, 9, 53, -17, 0, 20, 1, -9, 7, -5, -69, 81, 1, -39, 51, -15, 11, 8, -82, 72, 11, 5, -80};

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int valueSeed, int lengthSeed, int offsetSeed) {
        // Builds 24-lengthSeed chars: the first is 62-3*valueSeed and each later one adds the next
        // table byte minus 2, reading from index 23*offsetSeed+4.
        byte[] data = encodedStrings;
        byte[] output = new byte[24 - lengthSeed];
        int lastIndex = 0;
        byte[] result = output;
        byte[] target = output;
        byte b = (byte)(62 - (valueSeed * 3));
        int position = 0;
        int index = offsetSeed * 23 + 4;
        byte[] source = data;

        while (true) {
            int current = index;
            target[position] = b;
            position++;
            lastIndex = current;

            if (position == result.length) {
                break;
            }
            b = (byte) (b + source[current] - 2);
            index = lastIndex + 1;
        }
        return new String(result, 0);
    }

}
