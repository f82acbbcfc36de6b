package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.widget.ClearableEditText;

final class SignInFragment$12 implements ClearableEditText.OnClearListener {
    private SignInFragment fragment;

    SignInFragment$12(SignInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClear() {
        // Clearing the username also unchecks remember-me and stops remembering this user, so a
        // cleared name is not kept.
        fragment.rememberCheckBox.setChecked(false);
        fragment.rememberUserSetting.setShouldRememberThisUser(false);
    }
}
