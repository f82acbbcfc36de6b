/*
 * When the user taps an autocomplete suggestion, hides the soft keyboard for the search container
 * and asks the places client to fetch details for the tapped prediction. The adapter's items must
 * be prediction objects, because the tapped item is cast to that type.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.model.GooglePlacesAutocompleteResponse;
import com.pelvinex.checkout.places.GooglePlacesClient;

/**
 * OnItemClickListener for autocomplete suggestions
 */
final class AutocompleteItemClickListener implements AdapterView.OnItemClickListener
{

    private AddressFragment outer;

    AutocompleteItemClickListener (AddressFragment fragment)
    {
        outer = fragment;
    }

    @Override
    public final void onItemClick (AdapterView<?> parent, View view, int pos, long id)
    {
        // The activity comes from a static accessor on the fragment, not from the tapped view.
        VisaActivity visaActivity = AddressFragment.getVisaActivity();
        visaActivity.showOrHideKeyboard (outer.searchContainer, false);
        GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions prediction =
            (GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions) parent.getItemAtPosition (pos);
        GooglePlacesClient.fetchPlaceDetails (prediction);
    }

}
