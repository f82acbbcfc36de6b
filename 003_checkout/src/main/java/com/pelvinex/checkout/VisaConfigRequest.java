package com.pelvinex.checkout;

/**
 * A value the merchant works out only when the checkout page asks for it. Put one into a
 * {@link Profile} or {@link PurchaseInfo} under a key; the page may then ask for that key, and the
 * merchant answers through the response it is handed (at once or later).
 */
public interface VisaConfigRequest {

    /**
     * Called when the checkout page asks for this value.
     *
     * @param data what the page sent with its request, or null
     * @param response where the answer goes
     */
    void handleConfigRequest(Object data, VisaConfigResponse response);
}
