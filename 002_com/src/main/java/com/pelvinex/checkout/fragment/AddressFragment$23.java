/*
 * Focus listener for the second address line. When focus is lost while the fragment is visible, it
 * re-reads addressLine2, validates it and writes it back. Otherwise it moves the cursor to the
 * end. It then updates the label with a fixed hint resource.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class AddressFragment$23 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$23(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        // A blur while the fragment is hidden takes the else branch and only repositions the
        // cursor.
        if (!hasFocus && this.fragment.isVisible()) {
            this.fragment.addressLine2 = this.fragment.readFieldValue(this.fragment.addressLine2Field, this.fragment.addressLine2);
            this.fragment.validateAddressLine2();
            this.fragment.addressLine2Field.setText(this.fragment.addressLine2);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.addressLine2Field, this.fragment.addressLine2Label, R.string.et_hint_add_address_addressline2, 0, hasFocus);
    }
}
