package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.carousel.AutocompleteAdapter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.places.GooglePlacesClient;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

/**
 * Drives the address search field. While the text changes, it toggles the clear button and asks
 * the places client for predictions, but only for supported address formats. After each change, it
 * stores the text, updates the search without the focus-loss flag, and logs a search text-input
 * event.
 */
final class SearchTextWatcher extends SimpleTextWatcher
{
    private AddressFragment outer;

    SearchTextWatcher (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onTextChanged (CharSequence charSequence, int i, int i1, int i2)
    {
        // For unsupported formats, nothing happens while typing, but afterTextChanged still stores
        // and updates the text.
        if (GooglePlacesClient.isSupported (outer.addressFormat))
        {
            if (charSequence.length() > 0)
            {
                outer.searchClearButton.setVisibility (View.VISIBLE);
                //hide the suggestion list and show address line 2 again
                outer.addressSuggestions.setVisibility (View.GONE);
                outer.addressLine2Field.setVisibility (View.VISIBLE);
                // Uses INVISIBLE rather than GONE, so the label keeps its space in the layout.
                outer.addressLine2Label.setVisibility (View.INVISIBLE);
            }
            else
            {
                outer.searchClearButton.setVisibility (View.GONE);
            }
            // Requests predictions on every change, including an empty query, using the address
            // format's code and the language code of the shared flow's locale. The search field's
            // adapter must be an autocomplete adapter, or the cast fails.
            GooglePlacesClient.fetchPredictions (charSequence.toString(),
                outer.addressFormat.getCode(),
                AuthenticatedUserFlowData.getInstance().getVisaLocale().getLanguage().getLocaleCode(),
                (AutocompleteAdapter) outer.searchField.getAdapter());
        }
    }

    @Override
    public final void afterTextChanged (Editable editable)
    {
        outer.searchText = outer.readFieldValue (outer.searchField, outer.searchText);
        AddressFragment.updateSearch (outer, false);
        Analytics.trackTextInput (EventConstants.TextInputActions.SEARCH, outer.visaState);
    }

}
