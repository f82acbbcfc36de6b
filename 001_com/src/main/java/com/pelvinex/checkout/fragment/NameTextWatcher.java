/*
 * After each edit, moves focus to the fragment's next field once the fragment reports the name as
 * complete. A name text-input event is logged on every edit.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class NameTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher that moves focus to the next field once the name is complete
     */
    NameTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        if (outer.isNameComplete())
        {
            // Moving focus also fires focus-change handling on the field that loses focus, if that
            // field has a listener.
            outer.nextField.requestFocus();
        }
        Analytics.trackTextInput (EventConstants.TextInputActions.NAME, outer.visaState);
    }

}
