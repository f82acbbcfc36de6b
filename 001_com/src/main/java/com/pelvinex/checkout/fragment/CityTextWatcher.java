/*
 * After each edit, reads the state field's text into the stored state value and revalidates it
 * through the fragment's general field updater without the focus-loss flag. It then logs a city
 * text-input analytics event with the fragment's current state.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CityTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for StateField
     */
    CityTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.stateText = outer.readInputText (outer.stateField, outer.stateText);
        AddressFragment.updateField (outer, false, outer.stateText, outer.stateField);
        Analytics.trackTextInput (EventConstants.TextInputActions.CITY, outer.visaState);
    }

}
