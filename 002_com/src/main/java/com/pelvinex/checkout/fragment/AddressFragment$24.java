/*
 * Text watcher for the city field. After every edit it copies the field into the fragment's city
 * and validates it with false.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$24 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$24(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.city = this.fragment.readFieldValue(this.fragment.cityField, this.fragment.city);
        this.fragment.validateCity(false);
    }
}
