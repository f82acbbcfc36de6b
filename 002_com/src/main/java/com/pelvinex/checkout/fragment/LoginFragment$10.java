/*
 * Focus listener for the login username field that trims the entered text and writes it back. On
 * blur, while the fragment is visible, it checks a non-empty username, and on every focus change
 * it refreshes the hint label.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

final class LoginFragment$10 extends CheckoutBaseFragment.BaseFocusListener {
    private LoginFragment fragment;

    LoginFragment$10(LoginFragment this$0) {
        this$0.super();
        this.fragment = this$0;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        this.fragment.username = CheckoutTextUtils.getTrimmedText(this.fragment.usernameField);
        // Writing the trimmed text back fires the username text watcher, which stores the same
        // trimmed value.
        this.fragment.usernameField.setText(this.fragment.username);
        boolean usernameEmpty = TextUtils.isEmpty(this.fragment.username);
        // The isVisible guard keeps focus changes during fragment transitions from starting a
        // username check.
        if (this.fragment.isVisible() && !hasFocus && !usernameEmpty) {
            this.fragment.checkUsername(this.fragment.username);
        }
        this.fragment.updateHintLabel(this.fragment.usernameField, this.fragment.usernameLabel, R.string.username_hint, 0, hasFocus);
    }
}
