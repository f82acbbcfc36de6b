package com.pelvinex.checkout.foundation.core;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;

/**
 * Retrofit API definition for the activity service.
 */
public interface ActivityService {

    /** DDM CALLS * */

    @GET("/ddm/activity/{segmentPathAttributes}")
    @Headers("Accept: application/json")
    void fetchActivity(
            @Path("segmentPathAttributes") String segmentPathAttributes,
            Callback<String> responseCallback);
}
