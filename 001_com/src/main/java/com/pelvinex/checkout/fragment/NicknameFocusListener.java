/*
 * Validates the nickname when it loses focus, records the result in fieldValidity and shows the
 * error if it is invalid, then resets the field text to the stored nickName. When it gains focus
 * and is already marked invalid, it gets the error background again. The hint label and its
 * secondary hint are updated in both cases.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.utils.CheckoutUtils;

/**
 * Validates the nickname when it loses focus, restores its stored text and updates its hint label.
 */
final class NicknameFocusListener extends AbstractCheckoutFragment.FocusChangeListener {
    private AddPaymentMethodFragment fragment;

    NicknameFocusListener(final AddPaymentMethodFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(final View v, final boolean hasFocus) {
        if (!hasFocus) {
            final boolean valid = this.fragment.validateNickname();
            this.fragment.fieldValidity.put(this.fragment.nicknameField.getId(), valid);
            if (!valid) {
                CheckoutUtils.setFieldError(this.fragment.nicknameField,
                        this.fragment.nicknameError);
            }
            // Runs whether or not validation passed and replaces the visible text with the
            // fragment's nickName value.
            this.fragment.nicknameField.setText(this.fragment.nickName);
        } else if (!this.fragment.fieldValidity.get(this.fragment.nicknameField.getId())) {
            // Unboxes the stored Boolean, so the nickname field id must already be in
            // fieldValidity.
            CheckoutUtils.setErrorBackground(this.fragment.nicknameField,
                    this.fragment.nicknameField.hasFocus());
        }

        this.fragment.updateHintLabel(this.fragment.nicknameField,
                this.fragment.nicknameHint, R.string.com_pelvinex_checkout_pi_et_card_nickname_hint,
                R.string.com_pelvinex_checkout_pi_et_card_nickname_secondary_hint, hasFocus);
    }
}
