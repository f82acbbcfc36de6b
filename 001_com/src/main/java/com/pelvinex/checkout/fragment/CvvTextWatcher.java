/*
 * Copies the CVV text into the fragment on each edit. It validates once the length matches the
 * brand's full size, or at any length while the field is marked invalid. A valid CVV moves focus
 * to the nickname and clears the field error. A CVV_CHANGED event is reported after every edit.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.CardBrand;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * Validates the CVV as it is typed and moves on to the nickname once it is complete.
 */
final class CvvTextWatcher extends SimpleTextWatcher {
    private AddPaymentMethodFragment fragment;


    CvvTextWatcher(final AddPaymentMethodFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        this.fragment.cvv = this.fragment.readInputText(this.fragment.cvvField, this.fragment.cvv);
        // This branch skips validation; it is taken when the field is marked valid and the length
        // is not the full size for currentBrand, which is 4 for AMEX and 3 otherwise. Example: a
        // valid-marked non-AMEX field with 2 characters takes it, while 3 characters falls through
        // to validateCvv.
        if (this.fragment.fieldValidity.get(this.fragment.cvvField.getId()) &&
                (!CardBrand.AMEX.equals(this.fragment.currentBrand) || s.length() != 4) &&
                (CardBrand.AMEX.equals(this.fragment.currentBrand) || s.length() != 3)) {
            if (s.length() < 3 || CardBrand.AMEX.equals(this.fragment.cardBrand) && s.length() == 3 ||
                    !CardBrand.AMEX.equals(this.fragment.cardBrand) && s.length() == 4) {
                AddPaymentMethodFragment.noOp();
            }
        } else {
            if (!this.fragment.validateCvv()) {
                AddPaymentMethodFragment.noOp();
            } else {

                // Focus moves to the nickname only after validateCvv succeeds.
                this.fragment.nicknameField.requestFocus();
                this.fragment.cvvField.setError(null);

                if (!TextUtils.isEmpty(this.fragment.nicknameError) ||
                        !TextUtils.isEmpty(this.fragment.expirationError) ||
                        !TextUtils.isEmpty(this.fragment.cvvError)) {
                    AddPaymentMethodFragment.noOp();
                } else {
                    AddPaymentMethodFragment.noOp();
                }
            }
        }

        Analytics.trackTextInput(EventConstants.TextInputActions.CVV_CHANGED, this.fragment.visaState);
    }
}
