/*
 * Keeps the user id field in sync with the fragment on focus changes. The field text is read into
 * userId and written back, the address is validated once focus leaves a non-empty field, and the
 * hint label is updated.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

/**
 * The Class UserIdFocusListener.
 */
final class UserIdFocusListener extends AbstractCheckoutFragment.FocusChangeListener {

    /**
     * The fragment.
     */
    private ForgotPasswordUserIdFragment fragment;

    /**
     * Instantiates a new user id focus listener.
     * 
     * @param fragment the fragment.
     */
    UserIdFocusListener(final ForgotPasswordUserIdFragment fragment) {
        // FocusChangeListener is an inner class of AbstractCheckoutFragment, so the fragment is
        // passed as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View view, final boolean hasFocus) {

        fragment.userId = fragment.readInputText(fragment.userIdField, fragment.userId);
        fragment.userIdField.setText(fragment.userId);

        final boolean isEmpty = TextUtils.isEmpty(fragment.userId);
        // Unlike PasswordFocusListener, this check does not test whether the fragment is visible.
        if (!hasFocus && !isEmpty) {
            fragment.validateEmail(fragment.userId);
        }

        fragment.updateHintLabel(fragment.userIdField, fragment.hintView, R.string.com_pelvinex_checkout_tv_forgotPassword_email_hint, 0, hasFocus);
    }

}
