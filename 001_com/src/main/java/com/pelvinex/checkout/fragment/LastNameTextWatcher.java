/*
 * After each edit of the last name, copies the field text into the fragment's stored value. It
 * then revalidates that value through the general field updater without the focus-loss flag and
 * logs a last-name text-input event with the fragment's state.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class LastNameTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for the LastNameField
     */
    LastNameTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.lastNameText = outer.readInputText (outer.lastNameField, outer.lastNameText);
        AddressFragment.updateField (outer, false, outer.lastNameText, outer.lastNameField);
        Analytics.trackTextInput (EventConstants.TextInputActions.LAST_NAME, outer.visaState);
    }

}
