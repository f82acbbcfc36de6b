/*
 * Handles the add-card continue click. It logs the click through LogReporter, then stores the card
 * number with every match of a decoded pattern removed, saves the form fields and reports
 * analytics. Last, it submits the form. The fragment's flowMode is compared with a second decoded
 * string to choose which submit action is reported. Field values are saved before submitForm runs,
 * so the form is sent with the current inputs.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

/**
 * Stores the entered card number, saves the field values and reports the submission.
 */
final class AddCardSubmitClickListener implements View.OnClickListener {
    private AddPaymentMethodFragment fragment;
    /**
     * Source bytes for decode: each byte read from here is added to a running value, less 17, to
     * form the next output byte.
     */
    private static final byte[] ENCODED_STRINGS = {24, 112, 20, 5, 40, -55, 48, 22, 28, -19, 34, 41, 5, 9, 26, 23,
            -26, 54, 22, 18, 15, 20, 9, 9, 26, 23};
    /**
     * Only used as 1 & decodeSeed, which with 79 gives 1 for each decode argument.
     */
    private static int decodeSeed = 79;

    AddCardSubmitClickListener(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        LogReporter.getInstance();
        LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                .setCategory(CheckoutRequestBuilder.Category.ADD_CARD).setAction(CheckoutRequestBuilder.Action.CLICK)
                .setLabel(CheckoutRequestBuilder.Label.CONTINUE).setState(this.fragment.visaState)));
        // decode(-1, 0, 0) yields a 3-byte string used as a regular expression, and each match is
        // stripped before the number is stored.
        AuthenticatedUserFlowData.getInstance().setIntialCardNumber(this.fragment.cardNumberField.getText().toString().
                replaceAll(decode(-1, 0, 0).intern(), ""));
        // Both flow-mode checks in this method decode with arguments (1, 1, 1), which gives a
        // 21-byte string (1 * 18 + 3).
        if (this.fragment.flowMode.equals(decode(1 & decodeSeed, 1 & decodeSeed, 1 & decodeSeed).intern())) {
            SessionCache.getInstance();
            AnalyticsEvent event = AnalyticsEvent.ADD_CARD_IN_FLOW_MODE;
        } else {
            SessionCache.getInstance();
            AnalyticsEvent event = AnalyticsEvent.ADD_CARD;
        }
        this.fragment.saveFieldValues();
        // The preferred-card event is reported only when the checkbox is visible.
        if (this.fragment.preferredCheckBox.getVisibility() == View.VISIBLE) {
            Analytics.trackCreatePassword(EventConstants.CreatePasswordActions.PREFERRED_CARD,
                    this.fragment.visaState,
                    false,
                    this.fragment.isDefault);
        }
        Analytics.trackForgotPasswordAction(this.fragment.flowMode.equals(decode(1 & decodeSeed, 1 & decodeSeed,
                        1 & decodeSeed).intern())
                        ? EventConstants.ForgotPasswordActions.SUBMIT_IN_FLOW_MODE
                        : EventConstants.ForgotPasswordActions.SUBMIT,
                this.fragment.visaState);
        AddPaymentMethodFragment.submitForm(this.fragment);
    }

    /**
     * Decodes an obfuscated string from {@link #ENCODED_STRINGS}.
     */
    private static String decode(int index, int offset, int count) {
        // Output length is count * 18 + 3, so count 0 gives 3 bytes and count 1 gives 21.
        int length = count * 18;
        length += 3;
        byte[] data = ENCODED_STRINGS;
        int written = 0;
        // The index is raised by 4 here and again before each read, so decode(-1, ...) first reads
        // ENCODED_STRINGS[4].
        index += 4;
        // The first output byte is 92 - offset * 23, and each later byte is the previous value
        // plus data[index] - 17, truncated to a byte when stored.
        int value = 92 - offset * 23;
        byte[] out = new byte[length];
        while (true) {
            index++;
            int position = written;
            written++;
            out[position] = (byte) value;
            if (written == length) {
                // The (byte[], int) String constructor uses 0 as the high byte, so each byte
                // becomes one char in the 0-255 range.
                return new String(out, 0);
            }
            value = value + data[index] - 17;
        }
    }
}
