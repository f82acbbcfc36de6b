/*
 * Validates the CVV when it loses focus, stores the result in fieldValidity and shows the CVV
 * error if it is invalid. When it gains focus, it shows the CVV card image and restores the error
 * background if the field is marked invalid. The hint label, with a secondary hint that depends on
 * the brand, is refreshed in both cases.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;

/**
 * Validates the CVV when it loses focus and updates its hint label.
 */
final class CvvFocusListener extends AbstractCheckoutFragment.FocusChangeListener {
    private AddPaymentMethodFragment fragment;


    CvvFocusListener(final AddPaymentMethodFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            final boolean cvvIsValid = this.fragment.validateCvv();
            this.fragment.fieldValidity.put(this.fragment.cvvField.getId(), cvvIsValid);
            if (!cvvIsValid) {
                CheckoutUtils.setFieldError(this.fragment.cvvField, this.fragment.cvvError);
            }
        } else {
            // The card image is shown on every focus gain, before the validity check.
            AddPaymentMethodFragment.showCvvCardImage(this.fragment);
            // Unboxes the stored Boolean, so the CVV field id must already be in fieldValidity.
            if (!this.fragment.fieldValidity.get(this.fragment.cvvField.getId())) {
                CheckoutUtils.setErrorBackground(this.fragment.cvvField,
                        this.fragment.cvvField.hasFocus());
            }
        }
        // The secondary hint comes from cvvSecondaryHint for the current brand.
        this.fragment.updateHintLabel(this.fragment.cvvField,
                this.fragment.cvvHint, R.string.com_pelvinex_checkout_pi_et_card_cvv_hint,
                AddPaymentMethodFragment.cvvSecondaryHint(this.fragment.currentBrand), hasFocus);
    }
}
