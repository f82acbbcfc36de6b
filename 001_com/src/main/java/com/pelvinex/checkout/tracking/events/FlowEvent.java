/*
 * Builds a "Flow" event hit whose action is the flow name and whose label is "Enter" or "Exit".
 */
package com.pelvinex.checkout.tracking.events;

import com.google.android.gms.analytics.HitBuilders;
import com.pelvinex.checkout.events.EventConstants.FlowState;

/**
 * Event hit for entering or leaving a flow.
 */
public class FlowEvent extends HitBuilders.EventBuilder {

    public FlowEvent(final FlowState flowType, final boolean enter) {
        super("Flow", flowType.name());
        setLabel(enter ? "Enter" : "Exit");
    }

    public FlowEvent withInteractionType(final InteractionType interactionType) {
        // NON_INTERACTIVE is the only constant, so passing it marks the hit as non-interaction;
        // null marks it interactive.
        setNonInteraction(interactionType == InteractionType.NON_INTERACTIVE);
        return this;
    }
}
