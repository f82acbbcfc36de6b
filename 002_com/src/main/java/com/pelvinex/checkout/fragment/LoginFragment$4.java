/*
 * Click handler that asks for the sign-up screen by posting a LaunchSignUpScreenEvent, so any
 * subscriber to EventBusHolder.instance can react.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;

final class LoginFragment$4 implements View.OnClickListener {
    private LoginFragment fragment;

    LoginFragment$4(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        // Posted through EventBusHolder; the forgot-password handler uses the default EventBus.
        EventBusHolder.instance.post(new LaunchSignUpScreenEvent());
    }
}
