/*
 * After each edit of the zip field, copies the text into the fragment's stored value. It then
 * revalidates that value without the focus-loss flag and logs a zip text-input event with the
 * fragment's state.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class ZipTextWatcher extends SimpleTextWatcher
{

    private AddressFragment outer;

    /**
     * TextWatcher for ZipField
     */
    ZipTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.zipText = outer.readInputText (outer.zipField, outer.zipText);
        AddressFragment.updateZip (outer, false);
        Analytics.trackTextInput (EventConstants.TextInputActions.ZIP, outer.visaState);
    }

}
