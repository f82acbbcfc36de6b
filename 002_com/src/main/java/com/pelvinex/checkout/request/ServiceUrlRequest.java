/*
 * ApiCall request built with a context, two URL values, a callback and a token. When onEvent
 * receives it from the event bus, it unregisters it. With a non-null callback it passes it to
 * ClientBase.handleRequest with parameters produced by the inherited buildRequest from the token;
 * with a null callback it returns after a local byte loop. getName fills the suffix and id
 * placeholders of the services URL template.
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

/**
 * EventBus request based API calls to the services endpoint.
 */
public class ServiceUrlRequest extends ApiCall {
    private String urlTemplate = EnvironmentHolder.getEnvironmentConfig().getServicesBaseUrl() + CheckoutStrings.serviceUrlPath;
    private ErrorCallback callback;
    private Context context;
    private String primaryValue;
    private String secondaryId;
    private String tokenValue;
    private final static String TAG = ServiceUrlRequest.class.getSimpleName();

    public ServiceUrlRequest(Context context, String primaryValue, String secondaryId,
                             ErrorCallback callback, String tokenValue) {
        this.method = 3;
        this.context = context;
        this.secondaryId = secondaryId;
        this.primaryValue = primaryValue;
        this.tokenValue = tokenValue;
        this.callback = callback;
    }

    public void onEvent(ServiceUrlRequest event) {
        // Unregistering first means a request with no callback still leaves the bus.
        BusController.getInstance().unregister(event);

        if (event.callback == null) {
            // Decodes an obfuscated string whose value is discarded.
            byte seed = encodedBytes[5];
            // The loop exits only through the return below, so no request is sent in this branch.
            int i = 0;
            int value = 3 * seed + 62;
            int length = 2 * seed + 24;
            int index = 3 - 3 * seed;
            byte[] encoded = encodedBytes;
            byte[] byteArray = new byte[length];
            length--;
            while (true) {
                byteArray[i] = (byte) value;
                index++;
                if (i == length) {
                    new String(byteArray, 0).intern();
                    return;
                }
                i++;
                value = value - encoded[index] - 3;
            }
        }
        // The context and token come from this instance; the callback comes from the event
        // argument.
        ClientBase.getClient().handleRequest(context, event, event.callback, buildRequest(tokenValue));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        String serviceUrl = urlTemplate;

        // Example: a null or empty primaryValue leaves the template unchanged apart from the id
        // placeholder. Otherwise primarySuffix is appended and its placeholder is set to
        // primaryValue.
        if (!TextUtils.isEmpty(primaryValue)) {
            serviceUrl = serviceUrl.concat(CheckoutStrings.primarySuffix).replace(CheckoutStrings.primaryPlaceholder, primaryValue);
        }

        // secondaryId must be non-null, or String.replace throws NullPointerException.
        return serviceUrl.replace(CheckoutStrings.idPlaceholder, secondaryId);
    }

    @Override
    public String toString() {
        return TAG;
    }

    private static final byte[] encodedBytes = new byte[]{(byte) 20, (byte) -97, (byte) -110,
            (byte) 27, (byte) -49, (byte) 0, (byte) -13, (byte) -4, (byte) 12, (byte) -12,
            (byte) 6, (byte) -16, (byte) 79, (byte) -70, (byte) -1, (byte) -16, (byte) -3,
            (byte) -4, (byte) -8, (byte) 81, (byte) -69, (byte) -6, (byte) 66, (byte) -81,
            (byte) -10, (byte) 6, (byte) -3};
}
