package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * The Class PasswordTextWatcher.
 */
final class PasswordTextWatcher extends SimpleTextWatcher {

    /** The fragment. */
    private CreatePasswordFragment fragment;

    /**
     * Instantiates a new password text watcher.
     * 
     * @param fragment the fragment
     */
    PasswordTextWatcher(final CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final synchronized void afterTextChanged(final Editable s) {

        // Write the cleaned-up text back when it differs from the field's content
        final String trimmedUserId = CheckoutUtils.getTrimmedText(fragment.passwordField);
        // Comparing first stops the loop, because setText re-enters this method with the same
        // text.
        if (!fragment.passwordField.getText().toString().equals(trimmedUserId)) {
            fragment.passwordField.setText(trimmedUserId);
            // setText moves the caret, so it is put back at the end; the analytics call also runs
            // on that second pass.
            fragment.passwordField.setSelection(trimmedUserId.length());
        }
        Analytics.trackTextInput(EventConstants.TextInputActions.PASSWORD_CHANGED,fragment.visaState);
    }

}
