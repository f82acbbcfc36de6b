/*
 * Handles focus changes on the first address line field. When the field loses focus while the
 * fragment is visible, it stores the field text in the fragment, validates it with the focus-loss
 * flag set, and writes the result back to the field. In every other case it moves the cursor to
 * the end of the text.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class AddressLine1FocusListener implements View.OnFocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for AddressLine1Field
     */
    AddressLine1FocusListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onFocusChange (View v, boolean hasFocus)
    {
        if (!hasFocus && outer.isVisible())
        {
            outer.addressLine1Text = outer.readInputText (outer.addressLine1Field, outer.addressLine1Text);
            AddressFragment.updateAddressLine1 (outer, true);
            outer.addressLine1Field.setText (outer.addressLine1Text);
        }
        else
        {
            EditText addressLine1FieldWatch = (EditText) v;
            addressLine1FieldWatch.setSelection (addressLine1FieldWatch.getText().length());
        }
        // Uses the field's live focus state rather than hasFocus, so the label matches the field
        // even when the visibility check sent a focus loss to the else branch.
        outer.updateHintLabel (outer.addressLine1Field, outer.addressLine1Label, AddressFragment.getAddressLine1Hint (outer.country), 0,
            outer.addressLine1Field.hasFocus());
    }

}
