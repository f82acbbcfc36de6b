/*
 * Click handler that posts a ForgotPasswordEvent on the default EventBus, carrying the current
 * username.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.event.login.ForgotPasswordEvent;

import de.greenrobot.event.EventBus;

final class LoginFragment$8 implements View.OnClickListener {
    private LoginFragment fragment;

    LoginFragment$8(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        // Passes the username stored by the username watchers, which may be empty if nothing was
        // entered.
        EventBus.getDefault().post(new ForgotPasswordEvent(this.fragment.username, false));
    }
}
