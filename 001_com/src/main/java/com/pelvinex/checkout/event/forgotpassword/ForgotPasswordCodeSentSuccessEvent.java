package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the password reset code was sent to the user.
 */
public class ForgotPasswordCodeSentSuccessEvent extends VmeEvent {

    private final boolean resend;

    public ForgotPasswordCodeSentSuccessEvent(final boolean resend) {
        this.resend = resend;
    }

    /**
     * Tells a first send from a resend.
     */
    public boolean isResend() {
        return resend;
    }
}
