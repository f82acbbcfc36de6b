package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Event hit for a navigation to a screen, from a screen of the SDK or from outside it.
 */
public class NavigationEvent extends HitBuilders.EventBuilder {

    private static final int DIMENSION_NAVIGATION_TYPE = 12;

    /**
     * The argument is the event value of the hit.
     */
    public NavigationEvent(final byte value) {
        super("Navigation", "Navigate");
        setValue(value);
    }

    public NavigationEvent withNavigationType(final NavigationType navigationType) {
        setCustomDimension(DIMENSION_NAVIGATION_TYPE, navigationType.name());
        return this;
    }

    public NavigationEvent withScreenName(final String screenName) {
        setLabel(screenName);
        return this;
    }
}
