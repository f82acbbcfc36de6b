package com.pelvinex.checkout.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Google Places details answer: the status and the place found.
 */
public class GooglePlacesDetailsResponse {

    private String status;
    private GooglePlacesDetailsResult result;

    public String getStatus() {
        return status;
    }

    public GooglePlacesDetailsResult getResult() {
        return result;
    }

    /**
     * The place found, as its address components.
     */
    public static class GooglePlacesDetailsResult {

        @SerializedName("address_components")
        private List<GooglePlacesDetailsAddressComponent> addressComponents;

        public List<GooglePlacesDetailsAddressComponent> getAddressComponents() {
            return addressComponents;
        }
    }

    /**
     * One part of an address, for example the postal code, in long and short form, with the
     * Google types that say which part it is.
     */
    public static class GooglePlacesDetailsAddressComponent {

        @SerializedName("long_name")
        private String longName;
        @SerializedName("short_name")
        private String shortName;
        private List<String> types;

        public String getLongName() {
            return longName;
        }

        public String getShortName() {
            return shortName;
        }

        public List<String> getTypes() {
            return types;
        }
    }
}
