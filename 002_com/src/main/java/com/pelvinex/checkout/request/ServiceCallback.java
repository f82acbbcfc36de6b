/*
 * Callback contract with three outcomes: a JSON result, a cancellation, or a JSON error.
 */
package com.pelvinex.checkout.request;

import org.json.JSONObject;

public interface ServiceCallback {
    public void onResult(JSONObject jsonObject);

    public void onCancel();

    public void onError(JSONObject jsonObject);
}
