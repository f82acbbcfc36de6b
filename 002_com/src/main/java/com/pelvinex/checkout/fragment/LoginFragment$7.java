/*
 * Click handler that starts login, the same call the keyboard Done action makes.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class LoginFragment$7 implements View.OnClickListener {
    private LoginFragment fragment;

    LoginFragment$7(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        this.fragment.login();
    }
}
