package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.FormActions;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for a form action on the given screen, with a detail such as the country of the form.
 */
public class ButtonActionEvent extends HitBuilders.EventBuilder {

    private static final int DIMENSION_DETAIL = 11;

    public ButtonActionEvent(final FormActions buttonAction, final ButtonFragmentConstants buttonFragmentConstants) {
        super("Button Action", buttonAction.name());
        setLabel(buttonFragmentConstants.getName());
    }

    public ButtonActionEvent withDetail(final String detail) {
        setCustomDimension(DIMENSION_DETAIL, detail);
        return this;
    }
}
