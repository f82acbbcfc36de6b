/*
 * Posts a JSON body to the consumer-lookup endpoint and notifies a SignUpCallback rather than the
 * ErrorCallback the other requests use. The URL is a static constant computed when the class
 * loads, so it reflects the environment config at that moment only. onEvent unregisters the
 * delivered instance, returns when no listener is set, and otherwise sends it with the correlation
 * ID and the constructor's request ID.
 */
package com.pelvinex.checkout.request;

import android.content.Context;

import com.pelvinex.checkout.address.SignUpCallback;
import com.pelvinex.checkout.network.ApiCall;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.strings.CheckoutStrings;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import org.json.JSONObject;

public class ConsumerLookupRequest extends ApiCall {
    private static final String TAG = ConsumerLookupRequest.class.getSimpleName();
    /**
     * Initialised once during class initialisation, so later changes to the environment config do
     * not reach this value.
     */
    private static final String SERVICE_URL = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl()
            + CheckoutStrings.CONSUMER_LOOKUP_PATH;
    private static final byte[] encodedKey = new byte[]{51,33,(byte)153,(byte)255,(byte)208,1,(byte)244,(byte)253,13,(byte)245,7,(byte)241,80,(byte)187,0,(byte)241,(byte)254,(byte)253,(byte)249,82,(byte)188,(byte)251,67,(byte)176,(byte)247,7,(byte)254,(byte)247,(byte)203,17,0,(byte)236,(byte)255,9,(byte)249,5,69,(byte)175,(byte)255,39,(byte)205,15,(byte)245,(byte)248,82,(byte)184,(byte)245,(byte)251,80};
private Context context;
private final String requestId;
public SignUpCallback listener;
/**
 * Never changed in this class. With its value 1, the first helper call in onEvent yields 23 chars
 * read from entries 27 through 48, the table's last index.
 */
private static int mode = 1;

    public ConsumerLookupRequest(Context context, JSONObject json, String requestId) {
        this.context = context;
        this.jsonBody = json;
        method = 1;
        this.requestId = requestId;
    }

    public void onEvent(ConsumerLookupRequest response) {
        decodeString(mode, encodedKey[14], mode).intern();
        BusController.getInstance().unregister(response);
        if (response.listener == null) {
            byte row = encodedKey[14];
            decodeString(row, row, row).intern();
            return;
        }
        final Context runCtx = context;
        ClientBase.getClient().handleRequest(runCtx, response, response.listener, getBuilder().addParam(RequestKeys.MERCHANT_ID, SessionState.getCorrelationId()).addParam(RequestKeys.REQUEST_ID, requestId));
    }

    @Override
    public final String getName() {
        return SERVICE_URL;
    }

    @Override
    public String toString() {
        return TAG;
    }

    // Rebuilds an obfuscated string from the bytes of encodedKey
    private static String decodeString(int row, int seed, int lengthOffset) {
        // After each store, value becomes value - b - 2. The loop returns as soon as position
        // reaches 24-lengthOffset, so the table is read one time fewer than the output length,
        // starting at row*23+4.
        int length = 24 - lengthOffset;
        int position = 0;
        int value = 3 * seed + 62;
        int keyIndex = row * 23 + 4;
        byte[] decoded = new byte[length];
        while (true) {
            decoded[position] = (byte) value;
            if (++position == length) {
                return new String(decoded, 0);
            }
            byte b = encodedKey[keyIndex];
            keyIndex++;
            value = value - b - 2;
        }
    }
}
