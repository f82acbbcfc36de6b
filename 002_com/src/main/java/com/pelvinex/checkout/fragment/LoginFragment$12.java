/*
 * Clear listener for the login field: when its text is cleared, it unchecks remember-me and
 * disables submit.
 */
package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.widget.ClearableEditText;

final class LoginFragment$12 implements ClearableEditText.OnClearListener {
    private LoginFragment fragment;

    LoginFragment$12(LoginFragment this$0) {
        this.fragment = this$0;
    }

    @Override
    public final void onClear() {
        this.fragment.rememberMeCheckBox.setChecked(false);
        // Submit stays disabled until other code enables it again.
        this.fragment.submitButton.setEnabled(false);
    }
}
