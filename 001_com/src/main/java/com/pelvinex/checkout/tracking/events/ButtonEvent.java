/*
 * Builds a Google Analytics event hit for a button press. The constructor sets the category
 * "Button" and uses the screen name as the action. Each with* call stores one value in its own
 * custom dimension and returns the same builder, so the calls can be chained in any order before
 * the hit is built.
 */
package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for a button of the given screen, with the merchant, user and locale it was
 * pressed for in custom dimensions.
 */
public class ButtonEvent extends HitBuilders.EventBuilder {

    /**
     * Dimensions 1 to 7 belong to this hit, while the other event builders here use 8 to 13, so a
     * new index must not reuse one of those.
     */
    private static final int DIMENSION_TOKEN = 1;
    private static final int DIMENSION_API_KEY = 2;
    private static final int DIMENSION_CLIENT_TAG = 3;
    private static final int DIMENSION_USER_ID_TYPE = 4;
    private static final int DIMENSION_USER_STATUS = 5;
    private static final int DIMENSION_LOGGED_IN = 6;
    private static final int DIMENSION_LOCALE = 7;

    public ButtonEvent(final ButtonFragmentConstants buttonFragmentConstants) {
        super("Button", buttonFragmentConstants.getName());
    }

    public ButtonEvent withToken(final String token) {
        setCustomDimension(DIMENSION_TOKEN, token);
        return this;
    }

    public ButtonEvent withApiKey(final String apiKey) {
        setCustomDimension(DIMENSION_API_KEY, apiKey);
        return this;
    }

    public ButtonEvent withClientTag(final String clientTag) {
        setCustomDimension(DIMENSION_CLIENT_TAG, clientTag);
        return this;
    }

    /**
     * Enum values are stored by name(), so renaming a constant changes the reported value, and a
     * null argument throws a NullPointerException.
     */
    public ButtonEvent withUserIdType(final UserIdType userIdType) {
        setCustomDimension(DIMENSION_USER_ID_TYPE, userIdType.name());
        return this;
    }

    public ButtonEvent withUserStatus(final UserStatus userStatus) {
        setCustomDimension(DIMENSION_USER_STATUS, userStatus.name());
        return this;
    }

    /**
     * Reported as the text "true" or "false".
     */
    public ButtonEvent withLoggedIn(final boolean loggedIn) {
        setCustomDimension(DIMENSION_LOGGED_IN, String.valueOf(loggedIn));
        return this;
    }

    public ButtonEvent withLocale(final String locale) {
        setCustomDimension(DIMENSION_LOCALE, locale);
        return this;
    }
}
