package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.ScreenKeys;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for a screen or link reached from the given screen.
 */
public class ScreenEvent extends HitBuilders.EventBuilder {

    public ScreenEvent(final ScreenKeys screenKey, final ButtonFragmentConstants buttonFragmentConstants) {
        super("Screen", screenKey.name());
        setLabel(buttonFragmentConstants.getName());
    }
}
