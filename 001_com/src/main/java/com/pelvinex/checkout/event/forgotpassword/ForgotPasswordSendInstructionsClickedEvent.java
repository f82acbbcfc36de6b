package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the user asks for password reset instructions for the given user id.
 */
public class ForgotPasswordSendInstructionsClickedEvent extends VmeEvent {

    private final String userId;

    public ForgotPasswordSendInstructionsClickedEvent(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
