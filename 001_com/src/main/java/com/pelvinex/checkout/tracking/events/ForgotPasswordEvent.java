package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.ForgotPasswordActions;

/**
 * Event hit for a forgot-password action, with the channel the instructions go out on.
 */
public class ForgotPasswordEvent extends HitBuilders.EventBuilder {

    private static final int DIMENSION_CHANNEL = 8;

    public ForgotPasswordEvent(final ForgotPasswordActions passwordAction) {
        super("Forgot Password", passwordAction.name());
    }

    public ForgotPasswordEvent withChannel(final DeliveryChannel channel) {
        setCustomDimension(DIMENSION_CHANNEL, channel.name());
        return this;
    }
}
