package com.pelvinex.checkout.fragment;

/**
 * Screen constants of the account screens, as the states they report.
 */
public final class AppConfig {

    public static final ButtonFragmentConstants SCREEN_SIGN_IN = ButtonFragmentConstants.SIGN_IN;
    public static final ButtonFragmentConstants SCREEN_DEVICE_LOCKED = ButtonFragmentConstants.DEVICE_LOCKED;
    public static final ButtonFragmentConstants SCREEN_FORGOT_PASSWORD_NOT_SENT = ButtonFragmentConstants.FORGOT_PASSWORD_NOT_SENT;
    public static final ButtonFragmentConstants SCREEN_FORGOT_PASSWORD_EXPIRED = ButtonFragmentConstants.FORGOT_PASSWORD_EXPIRED;
    public static final ButtonFragmentConstants STATE_CHALLENGE = ButtonFragmentConstants.CHALLENGE;
    public static final ButtonFragmentConstants STATE_CHALLENGE_ANSWER = ButtonFragmentConstants.CHALLENGE_ANSWER;
    /**
     * The screen reported when sign-in is started from the checkout button.
     */
    public static final ButtonFragmentConstants SOURCE = ButtonFragmentConstants.SIGN_IN_SOURCE;
}
