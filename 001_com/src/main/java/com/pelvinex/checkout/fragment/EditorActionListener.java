package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener for the Done or Enter editor action
 */
final class EditorActionListener implements TextView.OnEditorActionListener
{
    private AddressFragment outer;

    EditorActionListener (AddressFragment fragment)
    {
        outer = fragment;
    }

    @Override
    public final boolean onEditorAction (TextView view, int actionId, KeyEvent event)
    {
        //Submit on done or enter press
        if ( (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
        {
            // event is null for plain IME actions, hence the null check; either Enter or Done
            // submits.
            outer.submitAddress();
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs.
        return false;
    }

}
