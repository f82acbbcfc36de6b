/*
 * Immutable event that carries the user id of a forgot-password action and a flag saying whether
 * it came from the sign-in model; both are fixed at construction.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.event.VmeEvent;

public class ForgotPasswordEvent extends VmeEvent {

    private final boolean isFromSignInModel;
    private final String mUserId;

    public ForgotPasswordEvent(String userId, boolean isFromSignInModel) {

        this.mUserId = userId;
        this.isFromSignInModel = isFromSignInModel;
    }

    public String getUserId() {

        return mUserId;
    }

    public boolean isSignInModel() {

        return isFromSignInModel;
    }
}
