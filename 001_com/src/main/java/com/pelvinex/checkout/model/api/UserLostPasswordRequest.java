/*
 * Carries the values of a password-reset call in plain fields; nothing is checked or defaulted, so
 * each getter returns the last value set, or null if none was.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.RequestContext;

/**
 * Asks the account service to send a password-reset code to the user.
 */
public class UserLostPasswordRequest {

    private String userName;
    /**
     * Stored as given; this class neither derives it nor ties it to userName.
     */
    private String sessionId;
    private RequestContext context;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public RequestContext getContext() {
        return context;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }
}
