/*
 * Focus listener for the last-name field, set up like the first-name one. Losing focus re-reads
 * lastName, validates it with true and unconditionally writes it back. Gaining focus moves the
 * cursor to the end.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class AddressFragment$15 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$15(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        if (!hasFocus) {
            this.fragment.lastName = this.fragment.readFieldValue(this.fragment.lastNameField, this.fragment.lastName);
            this.fragment.validateName(true, this.fragment.lastName, this.fragment.lastNameField);
            this.fragment.lastNameField.setText(this.fragment.lastName);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        // Unlike most fields here, the hint is a fixed string resource rather than one chosen from
        // the address format.
        this.fragment.updateHintLabel(this.fragment.lastNameField, this.fragment.lastNameLabel, R.string.sup_etSignUpLastName_hint, 0, hasFocus);
    }
}
