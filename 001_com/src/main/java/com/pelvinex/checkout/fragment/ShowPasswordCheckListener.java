package com.pelvinex.checkout.fragment;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * Toggles between masked and plain display of the password field.
 */
final class ShowPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {

    /** The fragment. */
    private CreatePasswordFragment fragment;

    /**
     * Instantiates a new show password check listener.
     * 
     * @param fragment the fragment
     */
    ShowPasswordCheckListener(final CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unchecked masks the password; checked shows it as plain text, since
     * HideReturnsTransformationMethod hides only line breaks.
     */
    @Override
    public final void onCheckedChanged(final CompoundButton checkBox, final boolean isChecked) {
        if (!isChecked) {
            fragment.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            fragment.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // Changing the transformation method moves the caret, so it is put back at the end.
        fragment.passwordField.setSelection(fragment.passwordField.getText().length());
    }
}
