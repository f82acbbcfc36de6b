package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;

/**
 * Event hit for a session action.
 */
public class SessionEvent extends HitBuilders.EventBuilder {

    public SessionEvent(final SessionAction sessionAction) {
        super("Session", sessionAction.name());
    }
}
