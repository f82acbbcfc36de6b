/*
 * Forwards remember-me checkbox changes to the fragment's updateRememberMe.
 */
package com.pelvinex.checkout.fragment;

import android.widget.CompoundButton;

final class SignInFragment$3 implements CompoundButton.OnCheckedChangeListener {
    private LoginFragment fragment;

    SignInFragment$3(LoginFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        fragment.updateRememberMe(isChecked);
    }
}
