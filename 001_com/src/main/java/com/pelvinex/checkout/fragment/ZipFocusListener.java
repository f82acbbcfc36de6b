/*
 * Focus listener for the zip field. When the field loses focus, it stores the text, validates it
 * with the focus-loss flag set, and writes the result back. When the field gains focus, it moves
 * the cursor to the end. The label uses a zip hint that depends on the country.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class ZipFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for ZipField
     */
    ZipFocusListener (AddressFragment outer)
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
            outer.zipText = outer.readInputText (outer.zipField, outer.zipText);
            AddressFragment.updateZip (outer, true);
            outer.zipField.setText (outer.zipText);
        }
        else
        {
            EditText zipFieldWatch = (EditText) v;
            zipFieldWatch.setSelection (zipFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.zipField, outer.zipLabel, AddressFragment.getZipHint (outer.country), 0, hasFocus);
    }

}
