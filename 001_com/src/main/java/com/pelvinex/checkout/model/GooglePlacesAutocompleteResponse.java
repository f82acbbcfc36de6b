package com.pelvinex.checkout.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Google Places autocomplete answer: the predicted places.
 */
public class GooglePlacesAutocompleteResponse {

    private List<GoogleAutocompletePredictions> predictions;

    public List<GoogleAutocompletePredictions> getPredictions() {
        return predictions;
    }

    /**
     * One predicted place. toString gives the description, which is what an ArrayAdapter shows.
     */
    public static class GoogleAutocompletePredictions {

        private String description;
        @SerializedName("place_id")
        private String placeId;

        public String getPlaceId() {
            return placeId;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
