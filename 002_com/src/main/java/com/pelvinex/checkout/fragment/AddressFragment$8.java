package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Editor action handler that submits the address when the Enter key is pressed or the Done action
 * is triggered.
 */
final class AddressFragment$8 implements TextView.OnEditorActionListener {
    private AddressFragment fragment;

    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // 66 is KeyEvent.KEYCODE_ENTER and 6 is EditorInfo.IME_ACTION_DONE. The && binds first,
        // and a null event still allows the Done branch.
        if (event != null && event.getKeyCode() == 66 || actionId == 6) {
            this.fragment.submitAddress();
        }
        // Returning false leaves the action unconsumed, so the default handling still runs after
        // submitAddress.
        return false;
    }

    AddressFragment$8(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
