/*
 * Focus listener for the create-account password field that refreshes the hint label and, on blur,
 * records the password's validity. The validity is stored in the fragment's fieldValidity map,
 * keyed by the field's view id.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

final class CreateAccountFragment$10 extends CheckoutBaseFragment.BaseFocusListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$10(CreateAccountFragment this$0) {
        // BaseFocusListener is an inner class of CheckoutBaseFragment, so its constructor needs an
        // enclosing instance, which the fragment itself supplies.
        this$0.super();
        this.fragment = this$0;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus) {
        // Re-reads the text on every focus change, so passwordValue is current even if the text
        // watcher skipped updates while input was disabled.
        this.fragment.passwordValue = CheckoutTextUtils.getText(this.fragment.passwordField);
        CreateAccountFragment createAccountFragment = this.fragment;
        createAccountFragment.updateHintLabel(createAccountFragment.passwordField, this.fragment.passwordLabel, R.string.cac_etCreateAccountPassword_hint, R.string.cac_etCreateAccountPassword_secondaryHint, hasFocus);
        // Validity is recorded only on blur with a non-empty value, so an empty field gets no map
        // entry and is treated as never validated.
        if (!hasFocus && !TextUtils.isEmpty(this.fragment.passwordValue)) {
            boolean isPasswordValid = this.fragment.isPasswordValid(this.fragment.passwordValue);
            this.fragment.fieldValidity.put(this.fragment.passwordField.getId(), isPasswordValid);
        }
    }
}
