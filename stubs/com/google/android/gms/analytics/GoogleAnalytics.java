package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics for Android (play-services-analytics), which is not on the class
 * path. It sends nothing: the hits its trackers get are kept, in order, in a list a test can read.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;
    private final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

    /**
     * One instance per process; the stand-in sends nothing, so it needs nothing from the context.
     */
    public static synchronized GoogleAnalytics getInstance(final Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(final String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * The hits sent through any tracker of this instance, oldest first.
     */
    public List<Map<String, String>> getHits() {
        synchronized (hits) {
            return Collections.unmodifiableList(new ArrayList<Map<String, String>>(hits));
        }
    }

    void keep(final Map<String, String> hit) {
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
