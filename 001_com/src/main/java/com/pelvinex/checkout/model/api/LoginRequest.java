/*
 * Holds the three values of a sign-in call in plain fields with no checks or defaults, so each
 * getter returns what its setter last stored, or null if it was never called.
 */
package com.pelvinex.checkout.model.api;

import com.pelvinex.checkout.model.api.dd.RequestContext;

/**
 * Sign-in request: the user name, the password and the risk context of the call.
 */
public class LoginRequest {

    private String userName;
    private String password;
    /**
     * Built and filled by the caller; nothing in this class creates or checks it.
     */
    private RequestContext context;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public RequestContext getContext() {
        return context;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }
}
