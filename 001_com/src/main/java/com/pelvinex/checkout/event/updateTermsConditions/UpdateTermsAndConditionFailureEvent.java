package com.pelvinex.checkout.event.updateTermsConditions;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error that made accepting the terms fail.
 */
public class UpdateTermsAndConditionFailureEvent extends VmeEvent {

    private final int errorResourceId;

    public UpdateTermsAndConditionFailureEvent(final int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    public int getErrorResourceId() {
        return errorResourceId;
    }
}
