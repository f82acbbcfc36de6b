package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.model.api.LoginResponse;

/**
 * Keeps the reply of the current login step (a sign-in, or the check of a reset code), whose terms
 * and challenge the later steps of the flow read.
 */
public final class LoginSession {

    private static LoginResponse loginResponse;

    private LoginSession() {
    }

    public static synchronized void reset() {
        loginResponse = null;
    }

    public static synchronized void setLoginResponse(final LoginResponse response) {
        loginResponse = response;
    }

    public static synchronized LoginResponse getLoginResponse() {
        return loginResponse;
    }
}
