package com.pelvinex.checkout.events;

/**
 * The analytics vocabulary of the checkout screens: the flows, the text inputs, the buttons and
 * links, and the password and form actions that the fragments and managers report through
 * {@link com.pelvinex.checkout.analytics.Analytics}.
 */
public final class EventConstants {

    private EventConstants() {
    }

    /**
     * The flows whose start, end and failure are reported. Each reports under its constant name.
     */
    public enum FlowState {
        CHECKOUT,
        SIGN_UP,
        PASSWORD_RESET,
        ADD_PI,
        UPDATE_PI,
        DELETE_PI,
        ADD_SHIPPING_ADDRESS,
        EDIT_SHIPPING_ADDRESS,
        ADD_BILLING_ADDRESS,
        EDIT_BILLING_ADDRESS,
        DELETE_ADDRESS;

        public String getValue() {
            return name();
        }

        public String getName() {
            return name();
        }

        public String getEventName() {
            return name();
        }
    }

    /**
     * The text fields whose input is reported.
     */
    public enum TextInputActions {
        USER_ID_CHANGED,
        PASSWORD_CHANGED,
        CODE_CHANGED,
        NICKNAME_CHANGED,
        CVV_CHANGED,
        EXPIRATION_CHANGED,
        TEXT_CHANGED,
        COMPLETED,
        NAME,
        LAST_NAME,
        ADDRESS_LINE1,
        ADDRESS_LINE2,
        CITY,
        ZIP,
        PHONE,
        PHONE_NUMBER,
        SEARCH
    }

    /**
     * The button actions reported with their screen. SEND_SMS is reported on the SMS channel and
     * every other action on the email channel; RESET is reported as non-interactive.
     */
    public enum ForgotPasswordActions {
        SIGN_IN,
        CONTINUE,
        NEXT,
        SUBMIT,
        SUBMIT_IN_FLOW_MODE,
        SCAN_CARD,
        ADD_ADDRESS,
        EDIT_ADDRESS,
        SAVE_ADDRESS,
        SEND_INSTRUCTIONS,
        SEND_SMS,
        SUBMIT_CODE,
        RESET,
        PASSWORD_CREATED
    }

    /**
     * The screens and links reported with the screen they were reached from.
     */
    public enum ScreenKeys {
        BACK,
        HYPERLINK_CLICK,
        TERMS_OF_SERVICE,
        PRIVACY_POLICY
    }

    /**
     * The password and check box actions reported with their result.
     */
    public enum CreatePasswordActions {
        CREATE_PASSWORD_CLICKED,
        SUBMIT,
        PREFERRED_CARD
    }

    /**
     * The form actions reported with a detail, such as the country of an address form.
     */
    public enum FormActions {
        ADDRESS_FIELDS
    }
}
