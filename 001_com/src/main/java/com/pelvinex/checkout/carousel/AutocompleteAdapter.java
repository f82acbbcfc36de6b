/*
 * Serves autocomplete predictions from its own list rather than the ArrayAdapter's internal
 * storage, overriding the count and item lookups to read that list. setPredictions swaps the list
 * and notifies observers so attached views refresh.
 */
package com.pelvinex.checkout.carousel;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvinex.checkout.model.GooglePlacesAutocompleteResponse;

import java.util.List;

public final class AutocompleteAdapter extends ArrayAdapter {
    private List<GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions> predictions;

    public AutocompleteAdapter(Context context, int resource) {
        super(context, resource);
    }

    public final int getCount() {
        // Before setPredictions is called, or after it is passed null, the adapter reports zero
        // items.
        if (predictions != null) {
            return predictions.size();
        }
        return 0;
    }

    public final void setPredictions(List<GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions> ret) {
        this.predictions = ret;
        this.notifyDataSetChanged();
    }

    public final Object getItem(int position) {
        // A null list yields null; an out-of-range position throws from List.get.
        return predictions != null ? predictions.get(position) : null;
    }
}
