/*
 * Focus listener for the second address line. When the field loses focus, it stores, validates and
 * rewrites the text; when it gains focus, it puts the cursor at the end. Unlike the first line's
 * listener, it checks focus only and does not check whether the fragment is visible.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class AddressLine2FocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for AddressLine2Field
     */
    AddressLine2FocusListener (AddressFragment outer)
    {
        // The base listener is an inner class of the fragment type, so its constructor must be
        // bound to this fragment instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            outer.addressLine2Text = outer.readInputText (outer.addressLine2Field, outer.addressLine2Text);
            AddressFragment.updateAddressLine2 (outer, true);
            outer.addressLine2Field.setText (outer.addressLine2Text);
        }
        else
        {
            EditText addressLine2FieldWatch = (EditText) v;
            addressLine2FieldWatch.setSelection (addressLine2FieldWatch.getText().length());
        }
        // Passes a fixed string resource for the hint, where other fields use hints that depend on
        // the country.
        outer.updateHintLabel (outer.addressLine2Field, outer.addressLine2Label, R.string.com_pelvinex_checkout_et_hint_add_address_addressline2, 0, hasFocus);
    }

}
