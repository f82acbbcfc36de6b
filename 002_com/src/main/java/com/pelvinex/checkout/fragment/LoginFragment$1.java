package com.pelvinex.checkout.fragment;

import android.view.View;

final class LoginFragment$1 implements View.OnClickListener {
    private LoginFragment fragment;

    LoginFragment$1(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        // Passes false for the username (email) field when tapped.
        LoginFragment.getVisaActivity().showOrHideKeyboard(this.fragment.usernameField, false);
    }
}
