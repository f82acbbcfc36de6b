/*
 * Focus listener for the last name field. When the field loses focus, it stores the text,
 * validates it through the fragment's general field updater with the focus-loss flag set, and
 * writes the result back. When the field gains focus, it moves the cursor to the end. The label
 * always uses a fixed hint resource.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

import com.pelvinex.checkout.R;

final class LastNameFocusListener extends AbstractCheckoutFragment.FocusChangeListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for the LastNameField
     */
    LastNameFocusListener (AddressFragment outer)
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
            outer.lastNameText = outer.readInputText (outer.lastNameField, outer.lastNameText);
            AddressFragment.updateField (outer, true, outer.lastNameText, outer.lastNameField);
            // Calls setText on every focus loss, which also fires the field's text watcher.
            outer.lastNameField.setText (outer.lastNameText);
        }
        else
        {
            EditText lastNameFieldWatch = (EditText) v;
            lastNameFieldWatch.setSelection (lastNameFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.lastNameField, outer.lastNameLabel, R.string.com_pelvinex_checkout_sup_etSignUpLastName_hint, 0, hasFocus);
    }

}
