/*
 * Focus listener for the password field that re-reads the password on every focus change,
 * validates it on focus loss, and refreshes the hint label.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

final class SignInFragment$9 extends CheckoutBaseFragment.BaseFocusListener {
    private LoginFragment fragment;

    SignInFragment$9(LoginFragment fragment) {
        // The qualified super() call supplies the enclosing LoginFragment for the inner
        // BaseFocusListener.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View v, boolean hasFocus) {
        fragment.password = fragment.readFieldValue(fragment.passwordField, fragment.password);
        boolean isEmpty = TextUtils.isEmpty(fragment.password);
        // Validation runs only when focus leaves a non-empty password. Unlike the username
        // listener, this one does not write the value back into the field.
        if (!(hasFocus || isEmpty)) {
            fragment.validatePassword(fragment.password);
        }
        fragment.updateHintLabel(fragment.passwordField, fragment.passwordLabel, R.string.com_pelvinex_checkout_password_hint, 0, hasFocus);
    }
}
