/*
 * Text watcher for the first address line. After an edit it refreshes addressLine1 and validates
 * it with false. During the edit it can also bring back the button for adding a second line.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$20 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$20(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.addressLine1 = this.fragment.readFieldValue(this.fragment.addressLine1Field, this.fragment.addressLine1);
        this.fragment.validateAddressLine1(false);
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        if (s.length() == 0 && this.fragment.addressLine2Field.getVisibility() != 0) {
            this.fragment.addAddressLine2Button.setVisibility(0);
        }
    }
}
