/*
 * Click listener that hides the soft keyboard for the username field and records a KEYBOARD_HIDDEN
 * analytics event for the fragment's current screen state.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.AnalyticsEvents.LinkEvent;
import com.pelvinex.checkout.analytics.Analytics;

final class SignInFragment$1 implements View.OnClickListener {
    private LoginFragment fragment;

    SignInFragment$1(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        LoginFragment.getVisaActivity().showOrHideKeyboard(fragment.usernameField, false);
        Analytics.track(LinkEvent.KEYBOARD_HIDDEN, fragment.visaState);
    }
}
