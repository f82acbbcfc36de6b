/*
 * Focus listener for the first-name field. On focus loss it re-reads firstName, validates it with
 * the flag set to true and writes the stored value back into the field. On focus gain it puts the
 * cursor at the end. It then updates the hint label for the current focus state.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$13 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$13(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        if (!hasFocus) {
            this.fragment.firstName = this.fragment.readFieldValue(this.fragment.firstNameField, this.fragment.firstName);
            this.fragment.validateName(true, this.fragment.firstName, this.fragment.firstNameField);
            // The value is written back every time, even when it matches the field, so the field's
            // text watchers fire once more on each blur.
            this.fragment.firstNameField.setText(this.fragment.firstName);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.firstNameField, this.fragment.firstNameLabel, this.fragment.getFirstNameHint(), 0, hasFocus);
    }
}
