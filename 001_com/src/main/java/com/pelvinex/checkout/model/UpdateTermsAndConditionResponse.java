package com.pelvinex.checkout.model;

/**
 * Model class representing Response payload for Update T&C API
 */
public class UpdateTermsAndConditionResponse {
    private LoginOutcome status;
    /**
     * The token fields are public with no accessors. Only status goes through a getter and setter.
     */
    public String refresh_token;
    public String access_token;
    public long expires_in;

    public LoginOutcome getStatus() {
        return status;
    }

    public void setStatus(LoginOutcome status) {
        this.status = status;
    }

}
