package com.pelvinex.checkout.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * Client behind the analytics session: keeps the session's items and a log of the events sent,
 * in the private preferences named by the registry. Also holds the activity on screen.
 */
public final class AppRegistry {

    /**
     * Holds the activity on screen without keeping it alive.
     */
    public static final class ActivityHolder {
        private static WeakReference<Activity> current = new WeakReference<Activity>(null);

        public final void setActivity(Activity activity) {
            current = new WeakReference<Activity>(activity);
        }

        public final Activity getInstance() {
            return current.get();
        }

        public final Activity get() {
            return current.get();
        }

        public static Activity getCurrent() {
            return current.get();
        }
    }

    public static final ActivityHolder registry = new ActivityHolder();
    public static final ActivityHolder fragmentHost = registry;
    public static final ActivityHolder container = registry;

    private static final String KEY_ITEMS = "items";
    private static final String KEY_EVENTS = "events";

    private final SharedPreferences store;

    public AppRegistry(Context context, String registryName) {
        this.store = context.getSharedPreferences(registryName, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the given items, replacing the ones kept before.
     */
    public final synchronized void storeItems(ArrayList items) {
        store.edit().putString(KEY_ITEMS, toJson(items).toString()).apply();
    }

    /**
     * Logs an action with its parameters and the items it concerns.
     */
    public final synchronized void sendRequest(String name, Map<String, String> params, ArrayList items) {
        JSONObject event = newEvent(name);
        try {
            if (params != null) {
                event.put("params", new JSONObject(params));
            }
            event.put(KEY_ITEMS, toJson(items));
        } catch (JSONException e) {
            // The event is logged with what it holds so far.
        }
        append(event);
    }

    /**
     * Logs the given items.
     */
    public final synchronized void sendItems(ArrayList items) {
        JSONObject event = newEvent(null);
        try {
            event.put(KEY_ITEMS, toJson(items));
        } catch (JSONException e) {
            // The event is logged with its time only.
        }
        append(event);
    }

    /**
     * Logs an action by its name alone.
     */
    public final synchronized void fetch(String name) {
        append(newEvent(name));
    }

    /**
     * Drops the kept items and the event log.
     */
    public final synchronized void clearAll() {
        store.edit().clear().apply();
    }

    private static JSONObject newEvent(String name) {
        JSONObject event = new JSONObject();
        try {
            event.put("time", System.currentTimeMillis());
            if (name != null) {
                event.put("event", name);
            }
        } catch (JSONException e) {
            // An event without a time or name is still logged.
        }
        return event;
    }

    private void append(JSONObject event) {
        JSONArray events;
        try {
            events = new JSONArray(store.getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            events = new JSONArray();
        }
        events.put(event);
        store.edit().putString(KEY_EVENTS, events.toString()).apply();
    }

    private static JSONArray toJson(ArrayList items) {
        JSONArray array = new JSONArray();
        if (items != null) {
            for (Object item : items) {
                array.put(String.valueOf(item));
            }
        }
        return array;
    }
}
