package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker (play-services-analytics is not on the class path). Each
 * hit it is sent is completed with the tracker's own fields and kept by its {@link GoogleAnalytics}.
 */
public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(final GoogleAnalytics analytics, final String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    /**
     * Seconds without hits after which the next hit starts a new session.
     */
    public void setSessionTimeout(final long sessionTimeout) {
        fields.put("&sst", String.valueOf(sessionTimeout));
    }

    public void enableAdvertisingIdCollection(final boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void send(final Map<String, String> params) {
        final Map<String, String> hit = new HashMap<String, String>(fields);
        hit.putAll(params);
        analytics.keep(hit);
    }
}
