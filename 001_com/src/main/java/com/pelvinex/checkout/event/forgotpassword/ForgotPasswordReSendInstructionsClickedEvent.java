package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the user asks for the password reset instructions to be sent again.
 */
public class ForgotPasswordReSendInstructionsClickedEvent extends VmeEvent {

    private final String userId;

    public ForgotPasswordReSendInstructionsClickedEvent(final String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
