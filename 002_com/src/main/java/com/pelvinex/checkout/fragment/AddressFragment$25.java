/*
 * Focus listener for the city field. It implements View.OnFocusChangeListener directly instead of
 * extending BaseFocusListener. When focus is lost while the fragment is visible, it re-reads city,
 * validates it with true and writes it back. Otherwise it moves the cursor to the end.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressFragment$25 implements View.OnFocusChangeListener {
    private AddressFragment fragment;

    @Override
    public final void onFocusChange(View view, boolean hasFocus)
    {
        if (!hasFocus && this.fragment.isVisible()) {
            this.fragment.city = this.fragment.readFieldValue(this.fragment.cityField, this.fragment.city);
            this.fragment.validateCity(true);
            this.fragment.cityField.setText(this.fragment.city);
        }
        else {
            ((EditText)view).setSelection(((EditText)view).getText().length());
        }
        // The label state comes from cityField.hasFocus() instead of the hasFocus argument; both
        // match when this listener is attached to cityField.
        this.fragment.updateHintLabel(this.fragment.cityField, this.fragment.cityLabel, AddressFragment.getCityHint(this.fragment.addressFormat), 0, this.fragment.cityField.hasFocus());
    }

    AddressFragment$25(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
