/*
 * Click listener that shows the soft keyboard for the password field.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class SignInFragment$6 implements View.OnClickListener {
    private LoginFragment fragment;

    SignInFragment$6(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment.getVisaActivity().showOrHideKeyboard(fragment.passwordField, true);
    }
}
