/*
 * Turns one logged user action into the string map that is sent as its payload. Callers fill a
 * Builder by chaining setters, then pass it to build or create, which read the builder without
 * changing it. Each part that was set becomes one entry under its key. Category, label and action
 * are written as their enum constant names, the screen as its getName() text, and the value as
 * given.
 */
package com.pelvinex.checkout.utils;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Builds the payload of a logged user action (what kind of thing, which control, what happened,
 * on which screen) as the key/value map the logging endpoint takes.
 */
public final class CheckoutRequestBuilder {

    /**
     * These strings are the keys the payload carries, so renaming one changes what the receiving
     * side gets.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_LABEL = "label";
    public static final String KEY_ACTION = "action";
    public static final String KEY_SCREEN = "screen";
    public static final String KEY_VALUE = "value";

    public enum Category {
        ACCOUNT,
        ADD_CARD,
        ADDRESS,
        CHECKOUT,
        FORGOT_PASSWORD,
        NAVIGATION,
        PAYMENT_INSTRUMENTS,
        SCREEN,
        SIGN_IN,
        WALLET
    }

    public enum Label {
        ADD_CARD,
        BUTTON,
        CLICK,
        CONTINUE,
        DEFAULT,
        SAVE,
        SHIPPING_ADDRESS,
        TRAY
    }

    public enum Action {
        ADD,
        ADDED,
        CLICK,
        SUCCESS,
        TAP,
        VIEW
    }

    /**
     * Collects the parts of one log entry. Every setter returns the builder; the screen the action
     * happened on may be given under any of its names (screen, state, fragment, button, config).
     */
    public static final class Builder {
        /**
         * Each part stays null until a setter runs, and a null part is left out of the payload
         * rather than sent empty.
         */
        private Category category;
        private Label label;
        private Action action;
        /**
         * There is one screen slot, and every screen alias writes it, so the last alias called
         * wins.
         */
        private ButtonFragmentConstants screen;
        private String value;

        public Builder category(Category category) {
            this.category = category;
            return this;
        }

        public Builder setCategory(Category category) {
            return category(category);
        }

        public Builder label(Label label) {
            this.label = label;
            return this;
        }

        public Builder setLabel(Label label) {
            return label(label);
        }

        public Builder action(Action action) {
            this.action = action;
            return this;
        }

        public Builder setAction(Action action) {
            return action(action);
        }

        public Builder screen(ButtonFragmentConstants screen) {
            this.screen = screen;
            return this;
        }

        public Builder setScreen(ButtonFragmentConstants screen) {
            return screen(screen);
        }

        /**
         * Because this is an alias, a call such as state(a).button(b) leaves b as the screen.
         */
        public Builder state(ButtonFragmentConstants state) {
            return screen(state);
        }

        public Builder setState(ButtonFragmentConstants state) {
            return screen(state);
        }

        public Builder setVisaState(ButtonFragmentConstants state) {
            return screen(state);
        }

        public Builder fragment(ButtonFragmentConstants fragment) {
            return screen(fragment);
        }

        public Builder button(ButtonFragmentConstants button) {
            return screen(button);
        }

        public Builder setConfig(ButtonFragmentConstants config) {
            return screen(config);
        }

        public Builder value(String value) {
            this.value = value;
            return this;
        }

        public Builder setValue(String value) {
            return value(value);
        }
    }

    /**
     * Nothing creates an instance; callers use the static build and create.
     */
    private CheckoutRequestBuilder() {
    }

    /**
     * @return a new map holding the builder's parts that are set, by name
     */
    public static ArrayMap<String, String> build(Builder builder) {
        // Each call returns a new map, so one builder can be built again, and later setter calls
        // don't reach maps already returned.
        ArrayMap<String, String> payload = new ArrayMap<String, String>();
        if (builder.category != null) {
            // The constant name is sent as written, for example ADD_CARD gives "ADD_CARD", so
            // renaming a constant changes the logged text.
            payload.put(KEY_CATEGORY, builder.category.name());
        }
        if (builder.label != null) {
            payload.put(KEY_LABEL, builder.label.name());
        }
        if (builder.action != null) {
            payload.put(KEY_ACTION, builder.action.name());
        }
        if (builder.screen != null) {
            // Unlike the enum parts, the screen is written through its getName().
            payload.put(KEY_SCREEN, builder.screen.getName());
        }
        if (builder.value != null) {
            // Only null is skipped, so an empty string is still sent under "value".
            payload.put(KEY_VALUE, builder.value);
        }
        return payload;
    }

    /**
     * This gives the same result as build.
     */
    public static ArrayMap<String, String> create(Builder builder) {
        return build(builder);
    }
}
