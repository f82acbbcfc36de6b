/*
 * Retrofit interface for place autocomplete and place details lookups. Each call sends the API key
 * as a query parameter and delivers the parsed JSON response to its Callback asynchronously.
 * encodeName = false leaves the query parameter names unencoded, while their values are still
 * encoded.
 */
package com.pelvinex.checkout.foundation.core;

import com.pelvinex.checkout.model.GooglePlacesAutocompleteResponse;
import com.pelvinex.checkout.model.GooglePlacesDetailsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Query;

/**
 * This is the interface for all of the Retrofit APIs for GooglePlaces.
 */
public interface GooglePlacesService {

    /** GEO LOCATION APIs * */

    @GET("/place/autocomplete/json")
    @Headers("Accept: application/json")
    public void getPlaceAutocomplete(@Query(value = "key", encodeName = false) String apiKey,
                                     @Query(value = "input", encodeName = false) String inputText,
                                     @Query(value = "types", encodeName = false) String types,
                                     @Query(value = "components", encodeName = false) String components,
                                     @Query(value = "language", encodeName = false) String language,
                                     Callback<GooglePlacesAutocompleteResponse> responseCallback);

    /**
     * Fetches one place by its id and, unlike autocomplete, sends no types, components or language
     * parameters.
     */
    @GET("/place/details/json")
    @Headers("Accept: application/json")
    public void getPlaceDetails(@Query(value = "key", encodeName = false) String apiKey,
                                @Query(value = "placeid", encodeName = false) String placeId,
                                Callback<GooglePlacesDetailsResponse> responseCallback);
}
