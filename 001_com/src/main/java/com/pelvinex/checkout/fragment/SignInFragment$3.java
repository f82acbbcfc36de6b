package com.pelvinex.checkout.fragment;

import android.widget.CompoundButton;

final class SignInFragment$3 implements CompoundButton.OnCheckedChangeListener {
    private SignInFragment fragment;

    SignInFragment$3(SignInFragment fragment) {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Runs on every state change, including setChecked(false) from the clear listener.
        fragment.setRememberMe(isChecked);
    }
}
