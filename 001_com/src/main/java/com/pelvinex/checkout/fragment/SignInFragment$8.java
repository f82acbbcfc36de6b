/*
 * Click listener that posts ForgotPasswordEvent with the fragment's current username on the shared
 * bus and tracks the forgot-password link.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.AnalyticsEvents.LinkEvent;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.login.ForgotPasswordEvent;
import com.pelvinex.checkout.analytics.Analytics;

final class SignInFragment$8 implements View.OnClickListener {
    private LoginFragment fragment;

    SignInFragment$8(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EventBusHolder.instance.post(new ForgotPasswordEvent(fragment.username, false));
        Analytics.track(LinkEvent.FORGOT_PASSWORD, fragment.visaState);
    }
}
