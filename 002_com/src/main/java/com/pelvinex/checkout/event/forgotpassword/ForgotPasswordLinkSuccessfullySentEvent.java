/*
 * VmeEvent holding a user id and a boolean display flag, both final and fixed at construction.
 */
package com.pelvinex.checkout.event.forgotpassword;

import com.pelvinex.checkout.event.VmeEvent;

public class ForgotPasswordLinkSuccessfullySentEvent extends VmeEvent {

    private final String mUserId;
    private final boolean mShowResendConfirmationContainer;

    /**
     * The flag is passed through unchanged and read back by isShowResendConfirmationContainer. The
     * user id is not checked, so it may be null.
     */
    public ForgotPasswordLinkSuccessfullySentEvent(String userId, final boolean showResendConfirmationContainer) {
        mUserId = userId;
        mShowResendConfirmationContainer = showResendConfirmationContainer;
    }

    public String getUserId() {
        return mUserId;
    }

    public boolean isShowResendConfirmationContainer() {
        return mShowResendConfirmationContainer;
    }
}
