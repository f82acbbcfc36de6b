/*
 * Editor-action listener that starts login when the keyboard's done action fires.
 */
package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class SignInFragment$2 implements TextView.OnEditorActionListener {
    private LoginFragment fragment;

    SignInFragment$2(LoginFragment fragment) {
        this.fragment = fragment;
    }

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 6 is EditorInfo.IME_ACTION_DONE. Returning false leaves the event unconsumed, so default
        // handling still runs.
        if (actionId == 6) {
            fragment.login();
        }
        return false;
    }
}
