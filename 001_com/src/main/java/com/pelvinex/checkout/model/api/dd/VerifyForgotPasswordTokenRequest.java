/*
 * Forgot-password token check request carrying a user name, a RequestContext and an activation
 * token, each with a plain getter and setter.
 */
package com.pelvinex.checkout.model.api.dd;

public class VerifyForgotPasswordTokenRequest {

    private String userName;

    private RequestContext context;

    /**
     * Held as a plain String; no format or expiry checks happen here.
     */
    private String activationToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public RequestContext getContext() {
        return context;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }

    public String getActivationToken() {
        return activationToken;
    }

    public void setActivationToken(String activationToken) {
        this.activationToken = activationToken;
    }
    
    }
