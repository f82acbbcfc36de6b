/*
 * Builds a "Forgot Password" event hit with the action name as its action and the screen name as
 * its label. Chained calls add the delivery channel and the interaction flag before the hit is
 * built.
 */
package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.ForgotPasswordActions;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

/**
 * Event hit for a forgot-password action on the given screen, with the channel the instructions
 * go out on.
 */
public class ForgotPasswordActionEvent extends HitBuilders.EventBuilder {

    /**
     * ForgotPasswordEvent uses the same index, so both kinds of hit report the channel in one
     * dimension.
     */
    private static final int DIMENSION_CHANNEL = 8;

    public ForgotPasswordActionEvent(final ForgotPasswordActions passwordAction,
                                     final ButtonFragmentConstants buttonFragmentConstants) {
        super("Forgot Password", passwordAction.name());
        setLabel(buttonFragmentConstants.getName());
    }

    public ForgotPasswordActionEvent withChannel(final DeliveryChannel channel) {
        setCustomDimension(DIMENSION_CHANNEL, channel.name());
        return this;
    }

    public ForgotPasswordActionEvent withInteractionType(final InteractionType interactionType) {
        // This compares rather than calling name(), so null is accepted and leaves the hit counted
        // as interactive.
        setNonInteraction(interactionType == InteractionType.NON_INTERACTIVE);
        return this;
    }
}
