/*
 * Validates the card number when it loses focus, records the result in fieldValidity under the
 * field's id and shows the error if the number is invalid. When the field gains focus and is
 * already marked invalid, it gets the error background again. The hint label is updated in both
 * cases.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;

/**
 * Validates the card number when it loses focus and updates its hint label.
 */
final class CardNumberFocusListener extends AbstractCheckoutFragment.FocusChangeListener {
    private AddPaymentMethodFragment fragment;

    CardNumberFocusListener(final AddPaymentMethodFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.updateCardBrand();

            final boolean valid = this.fragment.validateCardNumber();
            this.fragment.fieldValidity.put(this.fragment.cardNumberField.getId(), valid);
            if (!valid) {
                CheckoutUtils.setFieldError(this.fragment.cardNumberField, this.fragment.cardNumberError);
            }
        } else if (!this.fragment.fieldValidity.get(this.fragment.cardNumberField.getId())) {
            // Reached only when the map holds false for this field; the stored Boolean is unboxed,
            // so the field id must already have an entry.
            CheckoutUtils.setErrorBackground(this.fragment.cardNumberField,
                    this.fragment.cardNumberField.hasFocus());
        }

        // Passes 0 as the secondary hint resource.
        this.fragment.updateHintLabel(this.fragment.cardNumberField, this.fragment.cardNumberHint,
                R.string.com_pelvinex_checkout_pi_et_card_number_hint, 0, hasFocus);
    }
}
