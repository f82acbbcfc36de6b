/*
 * Text watcher for the password field that stores the trimmed text, validates it, refreshes the
 * sign-in button, and records PASSWORD_CHANGED.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;

import com.pelvinex.checkout.analytics.AnalyticsEvents.InputEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.AddressFieldValidator.ValidationResult;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class SignInFragment$13 extends SimpleTextWatcher {
    private LoginFragment fragment;

    SignInFragment$13(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (!fragment.isInputDisabled()) {
            fragment.password = CheckoutUtils.trimOrEmpty(editable.toString());
            // An empty password with no entry for the password field in fieldValidity is validated
            // only when parseExpiration reports EMPTY. indexOfKey returns a negative number when
            // the key is absent.
            if (TextUtils.isEmpty(CheckoutUtils.trimOrEmpty(fragment.password)) && fragment.fieldValidity.indexOfKey(fragment.passwordField.getId()) < 0) {
                if (ValidationResult.EMPTY.equals(AddressFieldValidator.parseExpiration(fragment.password))) {
                    fragment.validatePassword(fragment.password);
                }
            } else {
                // Any non-empty value, or empty input with an error already registered, always
                // goes through validatePassword.
                fragment.validatePassword(fragment.password);
            }
            // Runs after every accepted change, including ones that skipped validation, so the
            // button reflects the latest password.
            fragment.updateSignInButton();
            Analytics.track(InputEvent.PASSWORD_CHANGED, fragment.visaState);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
