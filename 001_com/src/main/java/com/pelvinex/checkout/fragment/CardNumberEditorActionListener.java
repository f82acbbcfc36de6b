package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Moves focus to the expiration field when the "next" action is pressed on the card number.
 */
final class CardNumberEditorActionListener implements TextView.OnEditorActionListener {
    private AddPaymentMethodFragment fragment;

    CardNumberEditorActionListener(final AddPaymentMethodFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Returning true consumes the next action, so only this listener moves focus. Any other
        // action returns false and keeps its default handling.
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            this.fragment.expirationField.requestFocus();
            return true;
        }
        return false;
    }
}
