package com.pelvinex.checkout.fragment;

/**
 * The screens, screen states and buttons that the fragments report to analytics and to the log.
 * Each constant carries the name it is reported under.
 */
public enum ButtonFragmentConstants {

    NONE("None"),
    DEFAULT("Default"),
    SCREEN("Checkout Button"),
    INITIAL_STATE("Initial"),
    ADD_STATE("Add"),
    EDIT_STATE("Edit"),
    VISA_STATE("Checkout"),
    RETURNING_USER("Returning User"),
    REMEMBERED_USER("Remembered User"),
    SIGN_IN("Sign In"),
    SIGN_IN_SOURCE("Sign In Source"),
    CREATE_ACCOUNT("Create Account"),
    CHALLENGE("Challenge"),
    CHALLENGE_ANSWER("Challenge Answer"),
    FORGOT_PASSWORD_STATE("Forgot Password"),
    FORGOT_PASSWORD_NOT_SENT("Forgot Password Not Sent"),
    FORGOT_PASSWORD_EXPIRED("Forgot Password Expired"),
    CREATE_PASSWORD_STATE("Create Password"),
    DEVICE_LOCKED("Device Locked"),
    ADD_PAYMENT_INSTRUMENT("Add Payment Instrument"),
    SHIPPING_ADDRESS("Shipping Address"),
    DELETE_PAYMENT_CONFIG("Delete Payment Instrument"),
    DELETE_ADDRESS_CONFIG("Delete Address"),
    ANALYTICS_BASE_URL("Session Expired");

    private final String name;

    ButtonFragmentConstants(String name) {
        this.name = name;
    }

    /**
     * @return the name this constant is reported under.
     */
    public String getName() {
        return name;
    }
}
