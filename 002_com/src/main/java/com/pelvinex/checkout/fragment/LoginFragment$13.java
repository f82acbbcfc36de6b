/*
 * Text watcher for the login password field that stores the trimmed password, validates it and
 * then re-checks the whole form.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;

import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class LoginFragment$13 extends SimpleTextWatcher {
    private LoginFragment fragment;

    LoginFragment$13(LoginFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        if (!this.fragment.isInputDisabled()) {
            this.fragment.password = CheckoutTextUtils.trimOrEmpty(text.toString());
            // A blank password with no validity entry for the field, meaning it has never been
            // validated, is validated only when parseExpiration returns EMPTY.
            if (TextUtils.isEmpty(CheckoutTextUtils.trimOrEmpty(this.fragment.password)) && this.fragment.fieldValidity.indexOfKey(this.fragment.passwordField.getId()) < 0) {
                if (AddressFieldValidator.ValidationResult.EMPTY.equals(AddressFieldValidator.parseExpiration(this.fragment.password))) {
                    this.fragment.validatePassword(this.fragment.password);
                }
            } else {
                // Any non-blank password, or one already validated on blur, is validated on every
                // change.
                this.fragment.validatePassword(this.fragment.password);
            }
            // Runs after validation so the form check sees the newest password result.
            this.fragment.isFormValid();
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
