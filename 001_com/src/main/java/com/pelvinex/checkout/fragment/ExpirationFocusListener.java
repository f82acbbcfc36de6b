/*
 * Validates the expiration date when it loses focus, stores the result in fieldValidity and shows
 * the expiration error if it is invalid. When it gains focus and is already marked invalid, it
 * gets the error background again. The hint label and its fixed secondary hint are refreshed in
 * both cases.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;

/**
 * Validates the expiration date when it loses focus and updates its hint label.
 */
final class ExpirationFocusListener extends AbstractCheckoutFragment.FocusChangeListener {

    private AddPaymentMethodFragment fragment;

    ExpirationFocusListener(final AddPaymentMethodFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            final boolean expirationDateIsValid = this.fragment.validateExpiration();
            // The stored result is what the focus-gain branch and the text watcher read later for
            // this field id.
            this.fragment.fieldValidity.put(this.fragment.expirationField.getId(), expirationDateIsValid);
            if (!expirationDateIsValid) {
                CheckoutUtils.setFieldError(this.fragment.expirationField, this.fragment.expirationError);
            }
        } else if (!this.fragment.fieldValidity.get(this.fragment.expirationField.getId())) {
            // Unboxes the stored Boolean, so the expiration field id must already be in
            // fieldValidity.
            CheckoutUtils.setErrorBackground(this.fragment.expirationField, this.fragment.expirationField.hasFocus());
        }

        this.fragment.updateHintLabel(this.fragment.expirationField,
                this.fragment.expirationHint, R.string.com_pelvinex_checkout_pi_et_card_expiration_hint,
                R.string.com_pelvinex_checkout_pi_et_card_expiration_secondary_hint, hasFocus);
    }
}
