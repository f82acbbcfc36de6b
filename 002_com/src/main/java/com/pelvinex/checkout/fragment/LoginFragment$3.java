/*
 * Checkbox listener that passes each remember-me state change to the fragment's updateRememberMe.
 */
package com.pelvinex.checkout.fragment;

import android.widget.CompoundButton;

final class LoginFragment$3 implements CompoundButton.OnCheckedChangeListener {
    private LoginFragment fragment;

    LoginFragment$3(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.fragment.updateRememberMe(checked);
    }
}
