/*
 * Click listener that posts LaunchSignUpScreenEvent on the shared EventBusHolder bus and tracks
 * the sign-up link.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.AnalyticsEvents.LinkEvent;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.analytics.Analytics;

final class SignInFragment$4 implements View.OnClickListener {
    private LoginFragment fragment;

    SignInFragment$4(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EventBusHolder.instance.post(new LaunchSignUpScreenEvent());
        // The screen is always reported as SCREEN_SIGN_IN, whatever the fragment's visaState.
        Analytics.track(LinkEvent.SIGN_UP_SCREEN, AppConfig.SCREEN_SIGN_IN);
    }
}
