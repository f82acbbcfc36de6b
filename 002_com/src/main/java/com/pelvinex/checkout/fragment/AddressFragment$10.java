/*
 * Focus listener for the region field. On focus loss it re-reads the region into the fragment,
 * validates it with the flag set to true, and writes the stored value back only if it differs from
 * the field text. On focus gain it moves the cursor to the end. In both cases it refreshes the
 * floating hint label.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$10 extends CheckoutBaseFragment.BaseFocusListener {
    private AddressFragment fragment;

    AddressFragment$10(AddressFragment fragment)
    {
        // BaseFocusListener is an inner class of CheckoutBaseFragment, so the fragment has to be
        // given as its enclosing instance.
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChanged(View view, boolean hasFocus)
    {
        if (!hasFocus) {
            this.fragment.region = this.fragment.readFieldValue(this.fragment.regionField, this.fragment.region);
            this.fragment.validateRegion(true);
            // The comparison skips setText when the text already matches, which avoids firing the
            // field's text watchers again and resetting the cursor.
            if (!this.fragment.region.equals(this.fragment.regionField.getText().toString())) {
                this.fragment.regionField.setText(this.fragment.region);
            }
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        this.fragment.updateHintLabel(this.fragment.regionField, this.fragment.regionLabel, AddressFragment.getRegionHint(this.fragment.addressFormat), 0, hasFocus);
    }
}
