/*
 * Copies the nickname text into the fragment on each edit. It validates when the field is marked
 * invalid or the nickname is longer than one character. A passing nickname clears the field error
 * only if nicknameError, expirationError and cvvError are all empty; a failing one shows the
 * nickname error. After user input it clears the pre-populated flag, and it reports
 * NICKNAME_CHANGED on every edit.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * Validates the nickname as it is typed.
 */
final class NicknameTextWatcher extends SimpleTextWatcher {
    private AddPaymentMethodFragment fragment;

    NicknameTextWatcher(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        this.fragment.nickName = this.fragment.readInputText(this.fragment.nicknameField, this.fragment.nickName);
        // Example: a valid-marked field holding one character skips validation, and typing a
        // second character triggers it.
        if (!this.fragment.fieldValidity.get(this.fragment.nicknameField.getId()) ||
                this.fragment.nickName.length() > 1) {
            if (this.fragment.validateNickname()) {
                if (!TextUtils.isEmpty(this.fragment.nicknameError) ||
                        !TextUtils.isEmpty(this.fragment.expirationError) ||
                        !TextUtils.isEmpty(this.fragment.cvvError)) {
                    AddPaymentMethodFragment.noOp();
                } else {
                    AddPaymentMethodFragment.noOp();
                    this.fragment.nicknameField.setError(null);
                }
            } else {
                AddPaymentMethodFragment.noOp();
                CheckoutUtils.setFieldError(this.fragment.nicknameField, this.fragment.nicknameError);
            }
        }

        // The pre-populated flag is cleared only while inputChanged is true.
        if (this.fragment.inputChanged && this.fragment.nicknameField.isPrePopulated()) {
            this.fragment.nicknameField.setPrePopulatedFlag(false);
        }
        Analytics.trackTextInput(EventConstants.TextInputActions.NICKNAME_CHANGED, this.fragment.visaState);
    }
}
