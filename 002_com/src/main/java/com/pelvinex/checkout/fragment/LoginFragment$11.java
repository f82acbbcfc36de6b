/*
 * Text watcher for the login username field that stores the trimmed text and clears the field's
 * pre-populated flag once the user edits it.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class LoginFragment$11 extends SimpleTextWatcher {
    private LoginFragment fragment;

    LoginFragment$11(LoginFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        if (!this.fragment.isInputDisabled()) {
            // trimOrEmpty is used, so username is set to a string even when the field is blank.
            this.fragment.username = CheckoutTextUtils.trimOrEmpty(text.toString());
            // The flag is cleared on the first edit made while input is enabled; edits made while
            // input is disabled leave it set.
            if (this.fragment.usernameField.isPrePopulated()) {
                this.fragment.usernameField.setPrePopulatedFlag(false);
            }
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
