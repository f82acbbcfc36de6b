package com.pelvinex.checkout.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The Class PasswordEditorActionListener.
 */
final class PasswordEditorActionListener implements TextView.OnEditorActionListener {

    /** The fragment. */
    private CreatePasswordFragment fragment;

    /** Encoded table for the text built when the action fires. */
    private static final byte[] ENCODED = {37, 73, 34, -88, 38, -6, -14, -74, 75, -3, -18, 9, -5, -19, -6};

    /**
     * Instantiates a new password editor action listener.
     * 
     * @param fragment the fragment
     */
    PasswordEditorActionListener(final CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Enter or the keyboard's Done action submits the password; the event is null for keyboard
     * actions.
     */
    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        boolean final_status = false;
        if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
            final String tag = CreatePasswordFragment.SIMPLE_NAME;
            // the decoded text is not used
            int value = 68;
            int pos = 0;
            int index = 4;
            // Twelve bytes come from ENCODED[4] through ENCODED[14]; the check comes before the
            // read, so index never goes past 14.
            final byte[] chars = new byte[12];
            while (true) {
                chars[pos] = (byte) value;
                if (++pos == 12) {
                    break;
                }
                final byte step = ENCODED[index];
                index++;
                value = value + step + 5;
            }
            new String(chars, 0).intern();
            fragment.submitPassword();
        }
        // Always false, so default handling such as closing the keyboard still runs.
        return final_status;
    }

}
