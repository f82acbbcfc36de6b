package com.pelvinex.checkout;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The merchant's side of a web checkout: the environment (the base address of the checkout site
 * the SDK loads its pages from) and the merchant's settings, which the checkout page reads.
 * A setting whose value is a {@link VisaConfigRequest} is not sent with the others: the page
 * asks for it by its key when it needs it.
 */
public class Profile {

    private final String environment;
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * @param environment base address of the checkout site
     */
    public Profile(String environment) {
        this.environment = environment;
    }

    /**
     * Adds a setting under the key the checkout page reads it by.
     *
     * @param value a JSON value (JSONObject, JSONArray, String, Number, Boolean, Map, Collection)
     *              or a {@link VisaConfigRequest} answered when the page asks
     * @return this profile
     */
    public Profile put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public String getEnvironment() {
        return environment;
    }

    /**
     * All settings by key, the {@link VisaConfigRequest}s among them.
     */
    final Map<String, Object> getConfigRequestMap() {
        return values;
    }

    /**
     * The settings the page reads at once (all but the {@link VisaConfigRequest}s).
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
