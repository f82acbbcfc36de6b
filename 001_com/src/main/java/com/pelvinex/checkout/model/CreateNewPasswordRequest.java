package com.pelvinex.checkout.model;

/**
 * Sets a new password after a password reset.
 */
public class CreateNewPasswordRequest {

    private String newPassword;

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
