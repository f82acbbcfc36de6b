/*
 * Text watcher for the state field. On each edit it refreshes the fragment's state from the field
 * and validates it with false, the lighter counterpart of the focus-loss check.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$2 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$2(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.state = this.fragment.readFieldValue(this.fragment.stateField, this.fragment.state);
        this.fragment.validateState(false);
    }
}
