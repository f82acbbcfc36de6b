package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

final class SignInFragment$9 extends AbstractCheckoutFragment.FocusChangeListener {
    private SignInFragment fragment;

    SignInFragment$9(SignInFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View v, boolean hasFocus) {
        // Unlike the username handler, the value read from the field is not written back into it.
        fragment.password = fragment.readInputText(fragment.passwordField, fragment.password);
        boolean isEmpty = TextUtils.isEmpty(fragment.password);
        // An error is checked only when focus leaves a non-empty field. The hint label updates
        // whether focus was gained or lost.
        if (!(hasFocus || isEmpty)) {
            fragment.showPasswordError(fragment.password);
        }
        fragment.updateHintLabel(fragment.passwordField, fragment.passwordHintLabel, R.string.com_pelvinex_checkout_password_hint, 0, hasFocus);
    }
}
