package com.pelvinex.checkout;

/**
 * Hands the merchant's answer to a {@link VisaConfigRequest} back to the checkout page.
 */
public interface VisaConfigResponse {

    /**
     * Sends the answer to the page that asked.
     *
     * @param data the answer: a JSONObject, JSONArray, String, Number, Boolean or null
     */
    void sendResponse(Object data);
}
