/*
 * Keyboard action listener that starts login when the user presses the Done action.
 */
package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

final class LoginFragment$2 implements TextView.OnEditorActionListener {
    private LoginFragment fragment;

    LoginFragment$2(LoginFragment this$0) {
        this.fragment = this$0;
    }

    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is EditorInfo.IME_ACTION_DONE; returning false leaves the event unconsumed, so the
        // default editor handling still runs.
        if (i == 6) {
            this.fragment.login();
        }
        return false;
    }
}
