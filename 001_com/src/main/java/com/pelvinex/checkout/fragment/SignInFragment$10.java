/*
 * Focus listener for the username field that syncs the fragment's username with the field on every
 * focus change, checks it on focus loss, and refreshes the hint label.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

final class SignInFragment$10 extends CheckoutBaseFragment.BaseFocusListener {
    private LoginFragment fragment;

    SignInFragment$10(LoginFragment fragment) {
        // The qualified super() call binds the enclosing LoginFragment required by the inner
        // BaseFocusListener.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View v, boolean hasFocus) {
        fragment.username = fragment.readFieldValue(fragment.usernameField, fragment.username);
        // The value read back is written into the field, so the field and fragment.username match
        // after each focus change.
        fragment.usernameField.setText(fragment.username);
        boolean isEmpty = TextUtils.isEmpty(fragment.username);
        // checkUsername runs only when focus is leaving and the value is non-empty.
        if (!(hasFocus || isEmpty)) {
            fragment.checkUsername(fragment.username);
        }
        fragment.updateHintLabel(fragment.usernameField, fragment.usernameLabel, R.string.com_pelvinex_checkout_username_hint, 0, hasFocus);
    }
}
