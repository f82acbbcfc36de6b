/*
 * Focus listener for the state field. When the field loses focus, it stores the text, validates it
 * through the general field updater with the focus-loss flag set, and writes it back. When the
 * field gains focus, it moves the cursor to the end. The label's hint is computed from the
 * fragment.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class StateFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for StateField
     */
    StateFocusListener (AddressFragment outer)
    {
        // The base listener is an inner class of the fragment type, so its constructor must be
        // bound to this fragment instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        if (!hasFocus)
        {
            outer.stateText = outer.readInputText (outer.stateField, outer.stateText);
            AddressFragment.updateField (outer, true, outer.stateText, outer.stateField);
            outer.stateField.setText (outer.stateText);
        }
        else
        {
            EditText stateFieldWatch = (EditText) v;
            stateFieldWatch.setSelection (stateFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.stateField, outer.stateLabel, AddressFragment.getStateHint (outer), 0, hasFocus);
    }

}
