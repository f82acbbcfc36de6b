/*
 * Text watcher for the username field that copies the trimmed text into the fragment, clears the
 * pre-populated flag on the first edit, and records USERNAME_CHANGED.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.AnalyticsEvents.InputEvent;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class SignInFragment$11 extends SimpleTextWatcher {
    private LoginFragment fragment;

    SignInFragment$11(LoginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // While input is disabled, edits are neither copied into username nor tracked.
        if (!fragment.isInputDisabled()) {
            fragment.username = CheckoutUtils.trimOrEmpty(editable.toString());
            // Once the user types, the field no longer counts as pre-populated.
            if (fragment.usernameField.isPrePopulated()) {
                fragment.usernameField.setPrePopulatedFlag(false);
            }
            Analytics.track(InputEvent.USERNAME_CHANGED, fragment.visaState);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
    }
}
