package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics hit builders (play-services-analytics is not on the class
 * path). A builder collects the fields of one hit; {@link Tracker#send} takes what it builds.
 */
public class HitBuilders {

    /**
     * Collects the fields common to every hit.
     */
    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> fields = new HashMap<String, String>();

        public final T set(final String name, final String value) {
            if (name != null) {
                fields.put(name, value);
            }
            return (T) this;
        }

        public T setCustomDimension(final int index, final String dimension) {
            return set("&cd" + index, dimension);
        }

        public T setNonInteraction(final boolean nonInteraction) {
            return set("&ni", nonInteraction ? "1" : "0");
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }

    /**
     * Builds an event hit.
     */
    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            set("&t", "event");
        }

        public EventBuilder(final String category, final String action) {
            this();
            setCategory(category);
            setAction(action);
        }

        public EventBuilder setCategory(final String category) {
            return set("&ec", category);
        }

        public EventBuilder setAction(final String action) {
            return set("&ea", action);
        }

        public EventBuilder setLabel(final String label) {
            return set("&el", label);
        }

        public EventBuilder setValue(final long value) {
            return set("&ev", String.valueOf(value));
        }
    }
}
