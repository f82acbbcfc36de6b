package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the user submits the reset code (the activation token) received for the user id.
 */
public class ForgotPasswordVerifyCodeClickedEvent extends VmeEvent {

    private final String userId;
    private final String activationToken;

    public ForgotPasswordVerifyCodeClickedEvent(final String userId, final String activationToken) {
        this.userId = userId;
        this.activationToken = activationToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getActivationToken() {
        return activationToken;
    }
}
