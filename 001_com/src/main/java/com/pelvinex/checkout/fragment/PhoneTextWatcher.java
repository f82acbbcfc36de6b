/*
 * After each edit, reads the city field into the stored city text. Unless the fragment is updating
 * the text itself, it rechecks the city without the focus-loss flag and clears the city error when
 * the check passes. A phone text-input event is logged every time.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class PhoneTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for CityField
     */
    PhoneTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.cityText = outer.readInputText (outer.cityField, outer.cityText);
        if (!outer.updatingText)
        {
            if (AddressFragment.checkCity (outer, false))
            {
                AddressFragment.clearCityError (outer);
            }
        }
        Analytics.trackTextInput (EventConstants.TextInputActions.PHONE, outer.visaState);
    }

}
