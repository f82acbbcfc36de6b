package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * The Class UserIdTextWatcher.
 */
final class UserIdTextWatcher extends SimpleTextWatcher {

    /**
     * The fragment.
     */
    private ForgotPasswordUserIdFragment fragment;

    /**
     * Instantiates a new user id text watcher.
     * 
     * @param fragment the fragment
     */
    UserIdTextWatcher(final ForgotPasswordUserIdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final synchronized void afterTextChanged(final Editable s) {

        // Write the cleaned-up text back when it differs from the field's content
        final String trimmedUserId = CheckoutUtils.getTrimmedText(fragment.userIdField);
        // Comparing first stops the loop: setText re-enters this method, and the second pass finds
        // equal text.
        if (!fragment.userIdField.getText().toString().equals(trimmedUserId)) {
            fragment.userIdField.setText(trimmedUserId);
            // setText moves the caret, so it is put back at the end of the text.
            fragment.userIdField.setSelection(trimmedUserId.length());
        }
        // This also runs on the pass caused by setText, so one edit may log twice.
        Analytics.trackTextInput(EventConstants.TextInputActions.USER_ID_CHANGED,fragment.visaState);
    }

}
