/*
 * Copies the expiration text into the fragment on each edit. Once the text reaches five
 * characters, or at any length while the field is marked invalid, it validates and on success
 * moves focus to the CVV. After user input it clears the field's pre-populated flag, and it
 * reports EXPIRATION_CHANGED on every edit.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * Validates the expiration date as it is typed and moves on to the CVV once it is complete.
 */
final class ExpirationTextWatcher extends SimpleTextWatcher {
    private AddPaymentMethodFragment fragment;

    ExpirationTextWatcher(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        this.fragment.expirationDate = this.fragment.readInputText(this.fragment.expirationField, this.fragment.expirationDate);
        // Example: a valid-marked field with 3 characters skips validation, while 5 characters, or
        // any length when fieldValidity holds false, runs validateExpiration.
        if (this.fragment.fieldValidity.get(this.fragment.expirationField.getId()) && s.length() != 5) {
            if (s.length() < 5) {
                AddPaymentMethodFragment.noOp();
            }
        } else {
            if (this.fragment.validateExpiration()) {

                // Focus moves to the CVV only when the date validates.
                this.fragment.cvvField.requestFocus();

                if (TextUtils.isEmpty(this.fragment.nicknameError) &&
                        TextUtils.isEmpty(this.fragment.expirationError) &&
                        TextUtils.isEmpty(this.fragment.cvvError)) {
                    AddPaymentMethodFragment.noOp();
                } else {
                    AddPaymentMethodFragment.noOp();
                }
            } else {
                AddPaymentMethodFragment.noOp();
            }
        }
        // The pre-populated flag stays set while inputChanged is false.
        if (this.fragment.inputChanged && this.fragment.expirationField.isPrePopulated()) {
            this.fragment.expirationField.setPrePopulatedFlag(false);
        }

        Analytics.trackTextInput(EventConstants.TextInputActions.EXPIRATION_CHANGED, this.fragment.visaState);
    }
}
