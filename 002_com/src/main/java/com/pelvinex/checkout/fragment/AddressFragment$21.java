/*
 * Focus listener for the first address line. Only when focus is lost while the fragment is visible
 * does it re-read addressLine1, validate it with true and write it back. The hint label is
 * refreshed in every case.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$21 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$21(AddressFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        // When focus is lost while the fragment is not visible, the else branch runs, so the
        // cursor is moved to the end and no validation takes place.
        if (!hasFocus && this.fragment.isVisible()) {
            this.fragment.addressLine1 = this.fragment.readFieldValue(this.fragment.addressLine1Field, this.fragment.addressLine1);
            this.fragment.validateAddressLine1(true);
            this.fragment.addressLine1Field.setText(this.fragment.addressLine1);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.addressLine1Field, this.fragment.addressLine1Label, this.fragment.getAddressLine1Hint(), 0, hasFocus);
    }
}
