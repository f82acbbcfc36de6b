/*
 * After each edit of the second address line, copies the field text into the fragment's stored
 * value. It then revalidates that value without the focus-loss flag and logs a text-input
 * analytics event with the fragment's current state.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressLine2TextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for AddressLine2Field
     */
    AddressLine2TextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.addressLine2Text = outer.readInputText (outer.addressLine2Field, outer.addressLine2Text);
        AddressFragment.updateAddressLine2 (outer, false);
        Analytics.trackTextInput (EventConstants.TextInputActions.ADDRESS_LINE2, outer.visaState);
    }

}
