/*
 * Focus listener for the phone number field. When the field loses focus, it stores the text and
 * checks it with the focus-loss flag set, and formats it only when the check passes. When the
 * field gains focus, it moves the cursor to the end. The label uses a phone hint that depends on
 * the country.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class PhoneNumberFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for PhoneNumberField
     */
    PhoneNumberFocusListener (AddressFragment outer)
    {
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            outer.phoneNumberText = outer.readInputText (outer.phoneNumberField, outer.phoneNumberText);
            // Formatting runs only when the check passes, so an invalid number stays as the user
            // typed it.
            if (AddressFragment.checkPhone (outer, true))
            {
                AddressFragment.formatPhone (outer);
                if (!outer.phoneNumberText.equals (outer.phoneNumberField.getText().toString()))
                {
                    // Reached only when formatting changed the text, so the text watcher does not
                    // fire for an unchanged value.
                    outer.phoneNumberField.setText (outer.phoneNumberText);
                }
            }
        }
        else
        {
            EditText phoneNumberFieldWatch = (EditText) v;
            phoneNumberFieldWatch.setSelection (phoneNumberFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.phoneNumberField, outer.phoneNumberLabel, AddressFragment.getPhoneHint (outer.country), 0, hasFocus);
    }

}
