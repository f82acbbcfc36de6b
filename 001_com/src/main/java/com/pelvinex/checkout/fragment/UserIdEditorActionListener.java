package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The Class UserIdEditorActionListener.
 */
final class UserIdEditorActionListener implements TextView.OnEditorActionListener {

    /**
     * The fragment.
     */
    private ForgotPasswordUserIdFragment fragment;

    /**
     * Encoded table for the text built when the action fires.
     */
    private static final byte[] ENCODED = {65, 95, -48, -36, 38, -6, -14, -74, 75, -3, -18, 9, -5, -19, -6};

    /**
     * Instantiates a new user id editor action listener.
     * 
     * @param fragment the fragment
     */
    UserIdEditorActionListener(final ForgotPasswordUserIdFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Handles both a hardware Enter key and the keyboard's Done action.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean final_status = false;
        // The key event is null for keyboard actions, hence the null check before reading the key
        // code.
        if (((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
            final String tag = ForgotPasswordUserIdFragment.SIMPLE_NAME;
            // the decoded text is not used
            int index = 3;
            int value = 68;
            int pos = 0;
            // Twelve bytes are built from ENCODED[4] through ENCODED[14]; index is incremented
            // before each use, so its last value is 14, the final entry.
            final byte[] chars = new byte[12];
            while (true) {
                index++;
                chars[pos] = (byte) value;
                if (pos == 11) {
                    break;
                }
                pos++;
                value = value + ENCODED[index] + 5;
            }
            new String(chars, 0).intern();
            fragment.sendInstructions();
        }
        // Always false, so the action is not consumed and default handling still runs.
        return final_status;
    }

}
