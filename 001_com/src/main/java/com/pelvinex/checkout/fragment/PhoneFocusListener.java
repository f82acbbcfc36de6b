/*
 * Focus listener for the phone field. When the field loses focus, it lets the fragment normalize
 * the phone value, resets the phone state, and writes the stored phone text back into the field.
 * When the field gains focus, it puts the cursor at the end. The label uses a fixed hint resource.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class PhoneFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for PhoneField
     */
    PhoneFocusListener (AddressFragment outer)
    {
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            outer.normalizePhone();
            AddressFragment.resetPhone (outer);
            // The field is written after normalizing, so it shows the stored value rather than
            // what was typed.
            outer.phoneField.setText (outer.phoneText);
        }
        else
        {
            EditText phoneFieldWatch = (EditText) v;
            phoneFieldWatch.setSelection (phoneFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.phoneField, outer.phoneLabel, R.string.com_pelvinex_checkout_et_hint_add_address_phone_number, 0, hasFocus);
    }

}
