package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.CreatePasswordActions;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for a password or check box action on the given screen, with its result and whether
 * it matched what the user asked for.
 */
public class CreatePasswordEvent extends HitBuilders.EventBuilder {

    private static final int DIMENSION_RESULT = 9;
    private static final int DIMENSION_MATCH = 10;

    public CreatePasswordEvent(final CreatePasswordActions createPasswordAction,
                               final ButtonFragmentConstants buttonFragmentConstants) {
        super("Create Password", createPasswordAction.name());
        setLabel(buttonFragmentConstants.getName());
    }

    public CreatePasswordEvent withResult(final PasswordResult result) {
        setCustomDimension(DIMENSION_RESULT, result.name());
        return this;
    }

    public CreatePasswordEvent withMatch(final boolean match) {
        setCustomDimension(DIMENSION_MATCH, String.valueOf(match));
        return this;
    }
}
