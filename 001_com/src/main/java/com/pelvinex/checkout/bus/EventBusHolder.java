package com.pelvinex.checkout.bus;

import de.greenrobot.event.EventBus;

/**
 * The flow bus: the EventBus on which the checkout's navigation and flow events travel, apart
 * from the default EventBus that the managers and fragments register on. Code that wants both
 * kinds of subscribers to see an event posts it on both buses. Callers reach the holder under the
 * names INSTANCE, instance, bus and eventBus.
 */
public final class EventBusHolder {

    public static final EventBusHolder INSTANCE = new EventBusHolder();

    public static final EventBusHolder instance = INSTANCE;

    public static final EventBusHolder bus = INSTANCE;

    public static final EventBusHolder eventBus = INSTANCE;

    private final EventBus flowBus = new EventBus();

    private EventBusHolder() {
    }

    public void register(final Object subscriber) {
        if (!flowBus.isRegistered(subscriber)) {
            flowBus.register(subscriber);
        }
    }

    public void unregister(final Object subscriber) {
        if (flowBus.isRegistered(subscriber)) {
            flowBus.unregister(subscriber);
        }
    }

    /**
     * Posts the event to the subscribers of the flow bus.
     */
    public void post(final Object event) {
        flowBus.post(event);
    }

    public void postEvent(final Object event) {
        post(event);
    }

    public void publish(final Object event) {
        post(event);
    }

    public void sendInjectedEventBusEvent(final Object event) {
        post(event);
    }

    /**
     * Clears out the sticky events stored on the flow bus, so a screen shown next does not
     * receive stale ones.
     */
    public void reset() {
        flowBus.removeAllStickyEvents();
    }

    public void refresh() {
        reset();
    }

    public void publish() {
        reset();
    }

    public void notifyListeners() {
        reset();
    }

    public void release() {
        reset();
    }

    public void clear() {
        reset();
    }
}
