/*
 * Clear listener for the username field that unchecks remember-me and turns off the stored
 * remember-user setting together.
 */
package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.widget.ClearableEditText;

final class SignInFragment$12 implements ClearableEditText.OnClearListener {
    private LoginFragment fragment;

    SignInFragment$12(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClear() {
        fragment.rememberMeCheckBox.setChecked(false);
        fragment.rememberUserSetting.setShouldRememberThisUser(false);
    }
}
