package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error to show on the reset-code screen.
 */
public class ForgotPasswordVerifyCodeServerErrorEvent extends VmeEvent {

    private final int resourceId;

    public ForgotPasswordVerifyCodeServerErrorEvent(final int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
