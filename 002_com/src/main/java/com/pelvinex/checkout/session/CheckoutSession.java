package com.pelvinex.checkout.session;

import com.pelvinex.checkout.config.AppRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current item list and forwards it to the client.
 */
public final class CheckoutSession {

    private final AppRegistry client;
    public static CheckoutSession instance;
    /**
     * The same session as instance, under the name the app-event callers use.
     */
    public static CheckoutSession INSTANCE;
    private ArrayList itemList;
    private boolean eventsEnabled = true;
    private long startTime = System.currentTimeMillis();

    /**
     * Throws IllegalStateException until setInstance has stored a session, so setInstance must run
     * before any caller asks for the instance.
     */
    public static synchronized CheckoutSession getInstance() {
        if (instance != null) {
            return instance;
        } else {
            byte b = encodedBytes[29];
            throw new IllegalStateException(decodeString(b, b, b).intern());
        }
    }

    public static void setInstance(CheckoutSession session) {
        instance = session;
        INSTANCE = session;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in the save, submit
     * and send calls.
     */
    public final void setItemList(final ArrayList aItemList) {
        itemList = aItemList;
    }

    public CheckoutSession(final AppRegistry appRegistry) {
        client = appRegistry;
    }

    /**
     * Hands the items in memory to the client for storing.
     */
    public final void saveCurrentItems() {
        // Passes whatever setItemList last stored, which is null until it has been called.
        client.storeItems(itemList);
    }

    /**
     * Hands the items provided in <code>itemList</code> to the client for storing.
     *
     * @param itemList items to store
     */
    public final void saveItems(ArrayList itemList) {
        client.storeItems(itemList);
    }

    /**
     * Sends a request for an action. Includes current items in memory.
     *
     * @param analyticsEvent action being performed on the items in memory
     */
    public final void submitRequest(AnalyticsEvent analyticsEvent) {
        // The parameter map is null here; submitRequestWithParams is the variant that supplies
        // one.
        client.sendRequest(analyticsEvent.getName(), null, itemList);
    }

    /**
     * Sends a request for an action. Includes a key/value String map
     * data and current items in memory.
     *
     * @param analyticsEvent action being performed on the items in memory
     */
    public final void submitRequestWithParams(AnalyticsEvent analyticsEvent, Map<String, String> data) {
        client.sendRequest(analyticsEvent.getName(), data, itemList);
    }

    /**
     * Asks the client to clear its data.
     */
    public final void reset() {
        client.clearAll();
    }

    /**
     * Sends the current items in memory through the client.
     */
    public final void sendItems() {
        client.sendItems(itemList);
    }

    /**
     * Passes the name of the given event to the client.
     */
    public final void fetchItems(AnalyticsEvent analyticsEvent) {
        client.fetch(analyticsEvent.getName());
    }

    public final void trackEvent(AnalyticsEvent analyticsEvent) {
        submitRequest(analyticsEvent);
    }

    public final void trackEvent(AnalyticsEvent analyticsEvent, Map<String, String> data) {
        submitRequestWithParams(analyticsEvent, data);
    }

    public final void logEvent(AnalyticsEvent analyticsEvent) {
        submitRequest(analyticsEvent);
    }

    /**
     * Sends the event with the milliseconds passed since start was last called.
     */
    public final void logTimedEvent(AnalyticsEvent analyticsEvent) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("elapsed", String.valueOf(System.currentTimeMillis() - startTime));
        submitRequestWithParams(analyticsEvent, data);
    }

    /**
     * Starts the timing that logTimedEvent reports.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Turns the app events of logEvent(String) and track() on or off.
     */
    public final void track(boolean enabled) {
        eventsEnabled = enabled;
    }

    /**
     * Sends the current items in memory while app events are on.
     */
    public final void track() {
        if (eventsEnabled) {
            client.sendItems(itemList);
        }
    }

    /**
     * Sends an app event by name, with the current items in memory, while app events are on.
     */
    public final void logEvent(String eventName) {
        if (eventsEnabled) {
            client.sendRequest(eventName, null, itemList);
        }
    }

    /**
     * Sends the current items in memory through the client.
     */
    public final void flush() {
        sendItems();
    }

    /**
     * Only decodeString reads this table, so changing any entry changes the exception message.
     */
    private static final byte[] encodedBytes = {18, 60, -37, 86, 29, -10, -5, -2, -69, 83, -6, -80, 84, -3, -15, -70, 43, 34, -13, -3, 10, 12, -6, -12, -7, 15, -84, 65, 2, 0, 8, 2, -14, -70, 72, 10, -85, 71, -8, 17, -84, 65, 2, -1, 8, -79, 72, 4, -6, 10, -12, -9, 10, -4, 16, -22, -2, -69, 86, -15, 10, -13, -73, 64, 12, -79, 72, 4, 4, 0, -20, 12, -12, 1};

    /**
     * Builds a string of 71 - 3 * length bytes: each byte after the first adds data[i] + 1 to the
     * previous one, reading forward from index 4 - 2 * step. For example, length 10 gives 41
     * bytes.
     */
    private static String decodeString(int length, int start, int step) {
        byte[] data = encodedBytes;
        byte[] result = new byte[71 - 3 * length];
        int neg = (2 * start) + 84;
        int j = 0;
        int i = (3 - 2 * step) + 1;
        while (true) {
            result[j] = (byte) neg;
            j++;
            if (j == result.length) {
                // The hibyte constructor widens each byte to a char with high byte 0, so no
                // charset is applied and every char lies in 0 to 255.
                return new String(result, 0);
            }
            neg = neg + data[i] + 1;
            i++;
        }
    }
}
