/*
 * After each edit of the phone number, copies the field text into the fragment's stored value.
 * Unless the fragment is setting the text itself, it rechecks the number without the focus-loss
 * flag and clears the phone error when the check passes. A text-input event is logged every time.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class PhoneNumberTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for PhoneNumberField
     */
    PhoneNumberTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.phoneNumberText = outer.readInputText (outer.phoneNumberField, outer.phoneNumberText);
        // The stored text is always refreshed above, but programmatic rewrites skip the check, so
        // they do not clear errors.
        if (!outer.updatingText)
        {
            if (AddressFragment.checkPhone (outer, false))
            {
                AddressFragment.clearPhoneError (outer);
            }
        }
        Analytics.trackTextInput (EventConstants.TextInputActions.PHONE_NUMBER, outer.visaState);
    }

}
