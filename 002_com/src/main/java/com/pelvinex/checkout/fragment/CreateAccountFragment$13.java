/*
 * Text watcher for the CPF field that updates cpfValue, moves focus to the password field once a
 * valid CPF of full length is entered, and re-checks the form.
 */
package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CreateAccountFragment$13 extends SimpleTextWatcher {
    private CreateAccountFragment fragment;

    CreateAccountFragment$13(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.fragment.isInputDisabled()) {
            // readFieldValue receives the previous cpfValue as well as the field, so the stored
            // value is derived from both.
            this.fragment.cpfValue = this.fragment.readFieldValue(this.fragment.cpfField, this.fragment.cpfValue);
            // Focus advances only when both conditions hold; a full-length value that fails
            // isCpfValid keeps focus on the CPF field.
            if (this.fragment.cpfValue.length() == this.fragment.cpfLength && this.fragment.isCpfValid(this.fragment.cpfValue)) {
                this.fragment.passwordField.requestFocus();
            }
            this.fragment.isFormValid();
        }
    }
}
