package com.pelvinex.checkout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the shopper buys in a web checkout (amount, currency, order details, ...), under the keys
 * the checkout page reads. A value that is a {@link VisaConfigRequest} is not sent with the
 * others: the page asks for it by its key when it needs it.
 */
public class PurchaseInfo {

    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Adds a value under the key the checkout page reads it by.
     *
     * @param value a JSON value (JSONObject, JSONArray, String, Number, Boolean, Map, Collection)
     *              or a {@link VisaConfigRequest} answered when the page asks
     * @return this purchase
     */
    public PurchaseInfo put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * All values by key, the {@link VisaConfigRequest}s among them.
     */
    final Map<String, Object> getConfigRequestMap() {
        return values;
    }

    /**
     * The values the page reads at once (all but the {@link VisaConfigRequest}s).
     */
    final JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!(entry.getValue() instanceof VisaConfigRequest)) {
                json.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
            }
        }
        return json;
    }
}
