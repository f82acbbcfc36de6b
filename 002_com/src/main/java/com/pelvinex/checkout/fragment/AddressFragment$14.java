/*
 * Text watcher for the last-name field. On each edit it refreshes the fragment's lastName from the
 * field and runs the name check with false, as the first-name watcher does.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$14 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$14(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.lastName = this.fragment.readFieldValue(this.fragment.lastNameField, this.fragment.lastName);
        this.fragment.validateName(false, this.fragment.lastName, this.fragment.lastNameField);
    }
}
