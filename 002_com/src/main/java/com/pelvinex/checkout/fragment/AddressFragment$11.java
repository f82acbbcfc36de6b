/*
 * Text watcher for the first-name field. After every edit it copies the field into the fragment's
 * firstName and validates it, passing false where the focus-loss listener passes true.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$11 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$11(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.firstName = this.fragment.readFieldValue(this.fragment.firstNameField, this.fragment.firstName);
        this.fragment.validateName(false, this.fragment.firstName, this.fragment.firstNameField);
    }
}
