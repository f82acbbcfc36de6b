/*
 * Text watcher for the second address line. It refreshes addressLine2 after each edit and calls
 * validateAddressLine2, which takes no strictness flag.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$22 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$22(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.addressLine2 = this.fragment.readFieldValue(this.fragment.addressLine2Field, this.fragment.addressLine2);
        this.fragment.validateAddressLine2();
    }
}
