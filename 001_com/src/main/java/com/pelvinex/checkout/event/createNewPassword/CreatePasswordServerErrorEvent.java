package com.pelvinex.checkout.event.createNewPassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error to show on the create-password screen.
 */
public class CreatePasswordServerErrorEvent extends VmeEvent {

    private final int resourceId;

    public CreatePasswordServerErrorEvent(final int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
