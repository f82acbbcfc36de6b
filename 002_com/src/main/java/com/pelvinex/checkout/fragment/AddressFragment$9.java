/*
 * Text watcher for the region field. On each edit it refreshes region, validates it with false and
 * then calls onRegionChanged, so the fragment is notified of every change, valid or not.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressFragment$9 extends SimpleTextWatcher {
    private AddressFragment fragment;

    AddressFragment$9(AddressFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        this.fragment.region = this.fragment.readFieldValue(this.fragment.regionField, this.fragment.region);
        this.fragment.validateRegion(false);
        this.fragment.onRegionChanged();
    }
}
