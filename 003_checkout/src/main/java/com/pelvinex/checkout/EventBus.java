/*
 * Keeps a static map from event type to a list of callbacks. register appends, creating the list
 * on first use; unregister removes one occurrence; dispatch calls onComplete on each callback in
 * registration order.
 */
package com.pelvinex.checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class EventBus {
    /**
     * Shared by the whole process and unsynchronized; dispatch walks the live list, so changing
     * the same event's list from inside a callback throws ConcurrentModificationException.
     */
    private static Map<String, List<Callback>> listeners = new HashMap();

    public static void register(String eventType, Callback listener) {
        List registeredListeners = (List) listeners.get(eventType);
        if (registeredListeners == null) {
            registeredListeners = new ArrayList();
            listeners.put(eventType, registeredListeners);
        }
        // Duplicates are kept, so a callback registered twice runs twice for each dispatch.
        registeredListeners.add(listener);
    }

    public static void unregister(String eventType, Callback listener) {
        List registeredListeners = (List) listeners.get(eventType);
        if (registeredListeners != null) {
            registeredListeners.remove(listener);
        }
    }

    public static <T> void dispatch(String eventType, T data) {
        List registeredListeners = (List) listeners.get(eventType);
        if (registeredListeners != null) {
            Iterator it = registeredListeners.iterator();
            while (it.hasNext()) {
                ((Callback) it.next()).onComplete(data);
            }
        }
    }
}
