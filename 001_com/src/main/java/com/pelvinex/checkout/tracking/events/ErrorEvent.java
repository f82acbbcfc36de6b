package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for an error code and message shown on the given screen.
 */
public class ErrorEvent extends HitBuilders.EventBuilder {

    private static final int DIMENSION_SCREEN = 13;

    public ErrorEvent(final String errorCode, final String message, final ButtonFragmentConstants buttonFragmentConstants) {
        super("Error", errorCode);
        setLabel(message);
        setCustomDimension(DIMENSION_SCREEN, buttonFragmentConstants.getName());
    }

    /**
     * Error hit reported under a flow name instead of a screen.
     */
    public ErrorEvent(final String errorCode, final String message, final String screenName) {
        super("Error", errorCode);
        setLabel(message);
        setCustomDimension(DIMENSION_SCREEN, screenName);
    }
}
