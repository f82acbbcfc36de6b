/*
 * Text watcher for the create-account password field that keeps passwordValue in sync,
 * re-validates as the user types and re-checks the whole form.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;

import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CreateAccountFragment$11 extends SimpleTextWatcher {
    private CreateAccountFragment fragment;

    CreateAccountFragment$11(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Edits made while input is disabled are ignored entirely, leaving passwordValue and
        // validation untouched.
        if (!this.fragment.isInputDisabled()) {
            boolean passwordChanged = this.fragment.passwordValue == null || !this.fragment.passwordValue.equals(s.toString());
            this.fragment.passwordValue = s.toString();
            // If the password is empty, or the field already has a validity entry from a blur, it
            // is re-validated only when the text really changed. A first-time non-empty value is
            // validated only once AddressFieldValidator.validate returns an empty result for the
            // country's password rules.
            if (TextUtils.isEmpty(this.fragment.passwordValue) || this.fragment.fieldValidity.indexOfKey(this.fragment.passwordField.getId()) >= 0) {
                if (passwordChanged) {
                    this.fragment.isPasswordValid(this.fragment.passwordValue);
                }
            } else if (AddressFieldValidator.validate(this.fragment.selectedCountry, this.fragment.passwordValue, this.fragment.getPasswordRules()).isEmpty()) {
                this.fragment.isPasswordValid(this.fragment.passwordValue);
            }
            // Runs after the validity update so that the form-level check sees the latest password
            // state.
            this.fragment.isFormValid();
            // A visibility of 0 is View.VISIBLE, so the password section is revealed the first
            // time the text reaches 6 characters, for example on typing the sixth letter.
            if (this.fragment.passwordSection.getVisibility() != 0 && s.length() >= 6) {
                this.fragment.showPasswordSection();
            }
        }
    }
}
