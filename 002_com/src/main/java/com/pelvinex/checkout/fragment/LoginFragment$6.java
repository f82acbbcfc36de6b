/*
 * Click handler that calls the activity's showOrHideKeyboard for the password field with true.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class LoginFragment$6 implements View.OnClickListener {
    private LoginFragment fragment;

    LoginFragment$6(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        LoginFragment.getVisaActivity().showOrHideKeyboard(this.fragment.passwordField, true);
    }
}
