/*
 * Keeps the create-password field in sync when it gains or loses focus. The field text is copied
 * into the fragment's password and written back, the password is revalidated when focus leaves a
 * non-empty field while the fragment is visible, and the hint label is then refreshed.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

/**
 * The Class PasswordFocusListener.
 */
final class PasswordFocusListener extends AbstractCheckoutFragment.FocusChangeListener {

    /** The fragment. */
    private CreatePasswordFragment fragment;

    /**
     * Instantiates a new password focus listener.
     * 
     * @param fragment the fragment
     */
    PasswordFocusListener(final CreatePasswordFragment fragment) {
        // FocusChangeListener is an inner class of AbstractCheckoutFragment, so this qualified
        // super call makes the fragment its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View view, final boolean hasFocus) {

        fragment.password = fragment.readInputText(fragment.passwordField, fragment.password);
        // Writing the text back also fires the field's PasswordTextWatcher.
        fragment.passwordField.setText(fragment.password);

        final boolean isEmpty = TextUtils.isEmpty(fragment.password);
        if (fragment.isVisible() && (!hasFocus && !isEmpty)) {
            fragment.validatePassword();
        }

        fragment.updateHintLabel(fragment.passwordField, fragment.hintView, R.string.com_pelvinex_checkout_tv_create_password_hint, 0, hasFocus);
    }

}
