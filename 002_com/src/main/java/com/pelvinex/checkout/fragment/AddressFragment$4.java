/*
 * Text watcher for the postal code field. It refreshes postalCode after each edit and calls
 * onPostalCodeEdited only when the check with false succeeds.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$4 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$4(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.postalCode = this.fragment.readFieldValue(this.fragment.postalCodeField, this.fragment.postalCode);
        // Invalid partial input skips the follow-up, so onPostalCodeEdited only ever sees codes
        // that passed validation.
        if (this.fragment.validatePostalCode(false)) {
            this.fragment.onPostalCodeEdited();
        }
    }
}
