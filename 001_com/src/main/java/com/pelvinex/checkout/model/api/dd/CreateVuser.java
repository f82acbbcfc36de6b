package com.pelvinex.checkout.model.api.dd;

/**
 * The user a sign-up creates.
 */
public class CreateVuser {

    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
