package com.pelvinex.checkout.analytics;

/**
 * The taps, links, inputs and check boxes of the sign-in and password screens that are reported
 * with {@link Analytics#track}.
 */
public final class AnalyticsEvents {

    private AnalyticsEvents() {
    }

    public enum ButtonEvent {
        SIGN_IN,
        RESEND_CODE,
        RETURN_TO_MERCHANT
    }

    public enum LinkEvent {
        FORGOT_PASSWORD,
        SIGN_UP_SCREEN,
        SIGN_IN_SCREEN,
        KEYBOARD_HIDDEN
    }

    public enum InputEvent {
        USERNAME_CHANGED,
        PASSWORD_CHANGED
    }

    public enum CheckboxEvent {
        REMEMBER_ME
    }
}
