/*
 * Focus listener for the city field. When the field loses focus, it stores the text, checks the
 * city with the focus-loss flag set, and puts the checked value back in the field. When the field
 * gains focus, it moves the cursor to the end. In both cases it refreshes the label with a hint
 * that depends on the country.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class CityFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for CityField
     */
    CityFocusListener (AddressFragment outer)
    {
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            outer.cityText = outer.readInputText (outer.cityField, outer.cityText);
            AddressFragment.checkCity (outer, true);
            // Calls setText only when the check changed the stored text, so the field's text
            // watchers are not fired for an unchanged value.
            if (!outer.cityText.equals (outer.cityField.getText().toString()))
            {
                outer.cityField.setText (outer.cityText);
            }
        }
        else
        {
            EditText cityFieldWatch = (EditText) v;
            cityFieldWatch.setSelection (cityFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.cityField, outer.cityLabel, AddressFragment.getCityHint (outer.country), 0, hasFocus);
    }

}
