/*
 * Sign-in button listener that posts a navigation log, starts login, and records the remember-me
 * choice along with the sign-in tap. The log value depends on the remember-me checkbox and the
 * username. The static decode helper derives the text parts of that value from the ENCODED table.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.AnalyticsEvents.ButtonEvent;
import com.pelvinex.checkout.analytics.AnalyticsEvents.CheckboxEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

final class SignInFragment$7 implements View.OnClickListener {
    private LoginFragment fragment;
    private static final byte[] ENCODED = {37, 73, 34, -88, -12, 9, -7, 9, -10, 4, 14, -18, 15, -7, -5, 17, -8, 1, -12, 9, -7, 9, -10, 4, 14, -18, 15, -7, -5, 17, 0, -14};

    SignInFragment$7(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        LogReporter.getInstance();
        // If remember-me is checked, the value is a decoded prefix plus the username, or null when
        // the username is empty. If it is unchecked, the value is a different decoded string. The
        // log is posted before login() runs.
        LogReporter.postLog(CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder().setCategory(CheckoutRequestBuilder.Category.NAVIGATION).setLabel(CheckoutRequestBuilder.Label.CLICK).setAction(CheckoutRequestBuilder.Action.TAP).setScreen(fragment.visaState).setValue(fragment.rememberMeCheckBox.isChecked() ? !TextUtils.isEmpty(fragment.getUsername()) ? new StringBuilder(decode(ENCODED[30], ENCODED[30], ENCODED[30]).intern()).append(fragment.getUsername()).toString() : null : decode(ENCODED[17], ENCODED[30], ENCODED[30]).intern())));
        fragment.login();
        // The remember-me event carries the deviceId and the checkbox state as they stand after
        // login() returns.
        Analytics.track(CheckboxEvent.REMEMBER_ME, fragment.visaState, fragment.deviceId, fragment.rememberMeCheckBox.isChecked());
        Analytics.track(ButtonEvent.SIGN_IN, fragment.visaState);
    }

    /**
     * Decodes a string from ENCODED.
     */
    private static String decode(int offsetSelector, int lengthSelector, int valueSelector) {
        byte[] data = ENCODED;
        // Length is 15 - 2 * lengthSelector, the start index is 17 - 14 * offsetSelector, and the
        // seed is 114 + 4 * valueSelector.
        int length = 15 - 2 * lengthSelector;
        int pos = 0;
        int index = 17 - offsetSelector * 14;
        int value = 4 * valueSelector;
        value += 114;
        byte[] chars = new byte[length];
        length--;
        while (true) {
            chars[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            // The index and pos counters are bumped before the end check, so the deltas are read
            // from the start index + 1 onward. Each next char adds data[index] - 1.
            if (current == length) {
                return new String(chars, 0);
            }
            value = value + data[index] - 1;
        }
    }
}
