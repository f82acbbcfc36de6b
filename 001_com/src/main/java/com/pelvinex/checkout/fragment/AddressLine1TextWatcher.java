/*
 * After each edit of the first address line, copies the field text into the fragment's stored
 * value. It then revalidates that value without the focus-loss flag and logs a text-input
 * analytics event with the fragment's current state.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class AddressLine1TextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for AddressLine1Field
     */
    AddressLine1TextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.addressLine1Text = outer.readInputText (outer.addressLine1Field, outer.addressLine1Text);
        AddressFragment.updateAddressLine1 (outer, false);
        Analytics.trackTextInput (EventConstants.TextInputActions.ADDRESS_LINE1, outer.visaState);
    }

}
