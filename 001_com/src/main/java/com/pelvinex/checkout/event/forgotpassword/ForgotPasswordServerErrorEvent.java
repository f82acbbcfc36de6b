package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error to show on the forgot-password screens.
 */
public class ForgotPasswordServerErrorEvent extends VmeEvent {

    private final int resourceId;

    public ForgotPasswordServerErrorEvent(final int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
