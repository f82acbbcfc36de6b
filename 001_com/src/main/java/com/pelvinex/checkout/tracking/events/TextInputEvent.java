package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.TextInputActions;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for input in a text field of the given screen.
 */
public class TextInputEvent extends HitBuilders.EventBuilder {

    public TextInputEvent(final TextInputActions textInputField, final ButtonFragmentConstants buttonFragmentConstants) {
        super("Text Input", textInputField.name());
        setLabel(buttonFragmentConstants.getName());
    }
}
