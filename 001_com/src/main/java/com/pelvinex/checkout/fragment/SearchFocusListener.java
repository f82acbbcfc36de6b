/*
 * Focus listener for the address search field. When the field loses focus while the fragment is
 * visible, it stores the text, updates the search with the focus-loss flag set, and rewrites the
 * field. Otherwise it moves the cursor to the end. The hint comes from the fragment itself, not
 * from the country.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.EditText;

final class SearchFocusListener extends CheckoutBaseFragment.BaseFocusListener
{

    private AddressFragment outer;

    /**
     * FocusChangeListener for SearchField
     */
    SearchFocusListener (AddressFragment outer)
    {
        // Built on the base fragment's focus listener, unlike the other address fields, and bound
        // to this fragment instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    public final void onFocusChanged (View v, boolean hasFocus)
    {
        // Only while the form is shown, as the focus listeners of the form's other fields.
        if (!hasFocus && outer.isVisible())
        {
            // Reads through readFieldValue rather than readInputText, which the other address
            // fields use.
            outer.searchText = outer.readFieldValue (outer.searchField, outer.searchText);
            AddressFragment.updateSearch (outer, true);
            outer.searchField.setText (outer.searchText);
        }
        else
        {
            EditText searchFieldWatch = (EditText) v;
            searchFieldWatch.setSelection (searchFieldWatch.getText().length());
        }
        outer.updateHintLabel (outer.searchField, outer.searchLabel, AddressFragment.getSearchHint (outer), 0, hasFocus);
    }

}
