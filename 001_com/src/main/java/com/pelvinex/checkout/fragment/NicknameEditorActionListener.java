/*
 * On the keyboard's done action, trims the nickname and writes it back to the field. In the
 * sign-up flow it then saves all field values; otherwise it hides the keyboard. It returns false
 * for every action, so the action is not marked as consumed.
 */
package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.checkout.utils.CheckoutUtils;

/**
 * Trims the nickname on the "done" action and either saves the fields or hides the keyboard.
 */
final class NicknameEditorActionListener implements TextView.OnEditorActionListener {
    private AddPaymentMethodFragment fragment;

    NicknameEditorActionListener(final AddPaymentMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            // Trimming happens before either branch, so saved values use the trimmed nickname.
            String trimmedText = CheckoutUtils.getTrimmedText(this.fragment.nicknameField);
            this.fragment.nicknameField.setText(trimmedText);
            if (this.fragment.signUpFlow) {
                this.fragment.saveFieldValues();
            } else {
                AddPaymentMethodFragment.getVisaActivity().showOrHideKeyboard(this.fragment.nicknameField, false);
            }
        }
        return false;
    }
}
