/*
 * Text watcher that moves focus to the fragment's nextFocusView as soon as isInputComplete reports
 * true after an edit.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$6 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$6(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        if (this.fragment.isInputComplete())
            this.fragment.nextFocusView.requestFocus();
    }
}
