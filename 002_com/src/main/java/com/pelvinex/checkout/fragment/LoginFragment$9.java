/*
 * Focus listener for the login password field that re-reads the trimmed password, validates a
 * non-empty value on blur while the fragment is visible, and refreshes the hint label.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

final class LoginFragment$9 extends CheckoutBaseFragment.BaseFocusListener {
    private LoginFragment fragment;

    LoginFragment$9(LoginFragment this$0) {
        this$0.super();
        this.fragment = this$0;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        // The value is re-read here, so validation on blur uses the field's current text even if
        // the watcher ignored edits while input was disabled.
        this.fragment.password = CheckoutTextUtils.getTrimmedText(this.fragment.passwordField);
        boolean passwordEmpty = TextUtils.isEmpty(this.fragment.password);
        // The isVisible guard stops focus loss during screen transitions from running validation.
        if (this.fragment.isVisible() && !hasFocus && !passwordEmpty) {
            this.fragment.validatePassword(this.fragment.password);
        }
        this.fragment.updateHintLabel(this.fragment.passwordField, this.fragment.passwordLabel, R.string.password_hint, 0, hasFocus);
    }
}
