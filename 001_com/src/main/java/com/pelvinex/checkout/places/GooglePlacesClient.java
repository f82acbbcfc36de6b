/*
 * Wraps the Places web service for address entry. fetchPredictions sends user input and a country
 * code and feeds the predictions, or null, to an AutocompleteAdapter. fetchPlaceDetails turns a
 * chosen prediction into a NewAddress posted as a GooglePlacesDetailsSuccessEvent on the EventBus.
 * Both calls go through the GooglePlacesService from ApiClient.INSTANCE and return at once, with
 * results delivered in Retrofit callbacks. Request parameters and response type names are rebuilt
 * at run time from byte tables by small stepping decoders. isSupported limits the feature to four
 * Country constants.
 */
package com.pelvinex.checkout.places;

import android.text.TextUtils;

import com.pelvinex.checkout.carousel.AutocompleteAdapter;
import com.pelvinex.checkout.event.GooglePlacesDetailsSuccessEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.GooglePlacesService;
import com.pelvinex.checkout.model.GooglePlacesAutocompleteResponse;
import com.pelvinex.checkout.model.GooglePlacesDetailsResponse;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.utils.Country;

import de.greenrobot.event.EventBus;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GooglePlacesClient {

    static final String TAG = GooglePlacesClient.class.getSimpleName();

    /**
     * Difference table for decodeString; several entries are also used as seeds in the calls
     * below.
     */
    private static final byte[] STRING_DATA = {94, -107, -32, 6, -14, -55, 19, 8, -44, 49, -42, -5, 24, 14, -42, -29,
            -10, 51, -55, -15, 27, -34, -5, 14, -21, -15, 20, 9, -49, 2, -17, 61, -58, -19, 60, -60, 19, -47, 0, 39,
            -10, -18, -7, -4, 7, -6, -21, 15, -21, -13, 2, 5, -9, -19, -18, -12, 1, -12, -4, -13, 57, -5, -10, -7, 13,
            -17, 7, -10, -18, 5, -7, -9, -15, -2, -11, -1, -16, -7, -4, 11, -25, 5, -19, 11, 0, -8, -23, 7, -2, -4,
            -19, 1, -23, 11, -13, 7, 40, -3, -12, -5, 9, -9, -6, -20, 7, -20, -6, -9, 6, -4, -17, -3, -17, -11, -8, 13,
            -16, -9, 6, -4, -17, -3, -17, -11};

    /**
     * Requests predictions for input limited by countryCode and hands them to the adapter from the
     * Retrofit callback, with null on failure.
     */
    public static void fetchPredictions(String countryCode, String input, String key, final AutocompleteAdapter adapter) {
        // Both fetch methods take the service from the shared ApiClient singleton.
        final GooglePlacesService service = ApiClient.INSTANCE.getGooglePlacesService();

        // The first rebuilt argument is shared with fetchPlaceDetails. The third argument is a
        // rebuilt prefix with the raw input appended, and key is passed as given.
        service.getPlaceAutocomplete(decodeString(33, STRING_DATA[38], STRING_DATA[38]), countryCode,
                decodeString(65, 97, -STRING_DATA[2]), decodeString(67, STRING_DATA[17] - 1, 31) + input, key,
                new Callback<GooglePlacesAutocompleteResponse>() {
            private final byte[] predictionsData = {57, 88, -56, -113, 46, 6, -2, 11, -1, -63, 54, 34, -5, 8, 8, 20,
                    -77, 39, 21, -1, -9, -20, 77, 4, 21, -45, 58, 5, 1, -6, 18, 4, 9, 2, -1, 21, -9, -63, 56, 25, 20,
                    7, -43, 36, 17, 6, -70, 75, 19, 6, 3, 9, -50, -20};

            @Override
            public void success(GooglePlacesAutocompleteResponse response, Response response2) {
                // Passed to the adapter without filtering; a response without a body passes null.
                List<GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions> predictions = response != null ? response.getPredictions() : null;
                // Get the predictions from the response and set them to your adapter
                adapter.setPredictions(predictions);
            }

            @Override
            public void failure(RetrofitError error) {
                decodePredictionsString(predictionsData[28] - 1);
                error.getLocalizedMessage();
                // On any failure the adapter gets null, the same value a success without a body
                // would pass.
                adapter.setPredictions(null);
            }

            // Rebuilds an encoded string from predictionsData.
            private String decodePredictionsString(int seed) {
                // The first byte is 2*seed + 71 and the length is 51 - 4*seed. Each next byte is
                // the previous one plus the next predictionsData byte minus 6, so a previous 100
                // and a delta of 9 give 103.
                int value = 2 * seed + 71;
                int index = 0;
                int position = 4 - 4 * seed;
                int length = 51 - 4 * seed;
                byte[] result = new byte[length];
                while (true) {
                    result[index++] = (byte) value;
                    if (index == length) {
                        return new String(result, 0).intern();
                    }
                    byte delta = predictionsData[position];
                    position++;
                    value = value + delta - 6;
                }
            }
        });
    }

    /**
     * Resolves a prediction's place. When the status matches a rebuilt string and a result exists,
     * its address components become a NewAddress posted on the EventBus; any other outcome posts
     * nothing.
     */
    public static void fetchPlaceDetails(GooglePlacesAutocompleteResponse.GoogleAutocompletePredictions prediction) {
        final GooglePlacesService service = ApiClient.INSTANCE.getGooglePlacesService();

        // prediction must be non-null, since getPlaceId is called on it directly.
        service.getPlaceDetails(decodeString(33, STRING_DATA[38], STRING_DATA[38]), prediction.getPlaceId(), new Callback<GooglePlacesDetailsResponse>() {
            private final byte[] detailsData = {64, -54, 53, -99, 2, 46, 6, -2, 11, -1, -63, 54, 34, -5, 8, 8, 20, -77,
                    39, 21, -1, -9, -20, 77, 4, 21, -42, 39, 21, -13, 14, 9, 13, -77, 56, 25, 20, 7, -43, 36, 17, 6,
                    -70, 75, 19, 6, 3, 9, -50, -20, 46, 6, -2, 11, -1, -63, 54, 34, -5, 8, 8, 20, -77, 39, 21, -1, -9,
                    -20, 77, 4, 21, -42, 39, 21, -13, 14, 9, 13, -77, 56, 25, 20, 7, -43, 36, 17, 6, -70, 76, 1, 14, 9,
                    -1, 5, -48, -8, 57, 39, -13, 25, 7, 4, -51, -20};

            @Override
            public void success(GooglePlacesDetailsResponse googlePlacesDetailsResponse, Response response) {
                // The status is compared with a string rebuilt from detailsData; a null response
                // or null result falls through to the end without posting.
                if (googlePlacesDetailsResponse != null
                        && googlePlacesDetailsResponse.getStatus().equals(decodeDetailsString(detailsData[2], detailsData[9], detailsData[89]).intern())
                        && googlePlacesDetailsResponse.getResult() != null) {
                    GooglePlacesDetailsResponse.GooglePlacesDetailsResult result = googlePlacesDetailsResponse.getResult();
                    final NewAddress address = new NewAddress();
                    // An empty or missing component list still posts a NewAddress, just with no
                    // fields set.
                    if (result.getAddressComponents() != null && result.getAddressComponents().size() > 0) {
                        String firstPart = "";
                        String secondPart = "";

                        // Each component fills at most one field, the first matching test in this
                        // chain. A later component with the same type overwrites an earlier one.
                        for (GooglePlacesDetailsResponse.GooglePlacesDetailsAddressComponent component : result.getAddressComponents()) {
                            List<String> types = component.getTypes();
                            if (types.contains(decodeString(83, STRING_DATA[39] - 1, STRING_DATA[20] - 1))) {
                                firstPart = component.getShortName();
                            } else if (types.contains(decodeString(82, STRING_DATA[0] - 1, -STRING_DATA[21]))) {
                                secondPart = component.getLongName();
                            } else if (types.contains(decodeString(76, 103, 31))) {
                                address.setCity(component.getLongName());
                            } else if (types.contains(decodeString(83, 110, STRING_DATA[20] + 1))) {
                                address.setLine3(component.getShortName());
                            } else if (types.contains(decodeString(65, 67, -STRING_DATA[55]))) {
                                address.setStateProvinceCode(component.getShortName());
                            } else if (types.contains(decodeString(80, STRING_DATA[60], STRING_DATA[60] >>> 1))) {
                                address.setPostalCode(component.getShortName());
                            }
                            address.setLine1(TextUtils.isEmpty(firstPart) ? secondPart
                                    : firstPart + decodeString(STRING_DATA[38], STRING_DATA[38], STRING_DATA[38] | 0x26) + secondPart);
                        }
                    }
                    // The event is posted even when no component matched, so subscribers must cope
                    // with empty fields.
                    EventBus.getDefault().post(new GooglePlacesDetailsSuccessEvent(address));
                    return;
                }
                decodeDetailsString(detailsData[89] - 1, (detailsData[89] - 1) | 0x2d, detailsData[89] - 1).intern();
                if (googlePlacesDetailsResponse != null) {
                    googlePlacesDetailsResponse.getStatus();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                decodeDetailsString(detailsData[31], detailsData[89] - 1, detailsData[89] - 1).intern();
                error.getLocalizedMessage();
            }

            // Rebuilds an encoded string from detailsData.
            private String decodeDetailsString(int lengthSeed, int position, int valueSeed) {
                // The first byte is valueSeed*8 + 71 and the length is 55 - lengthSeed. position
                // is moved 4 ahead and incremented again before each read, so the first data byte
                // used is detailsData[position + 5]. Each step adds that byte and subtracts 6.
                int index = 0;
                position += 4;
                int length = 55 - lengthSeed;
                int value = valueSeed << 3;
                value += 71;
                byte[] result = new byte[length];
                while (true) {
                    result[index++] = (byte) value;
                    if (index == length) {
                        return new String(result, 0);
                    }
                    position++;
                    value = value + detailsData[position] - 6;
                }
            }
        });
    }

    /**
     * Only the four Country constants named here count; equals is called on the constants, so a
     * null country returns false.
     */
    public static boolean isSupported(Country country) {
        if (Country.SUPPORTED_1.equals(country)
                || Country.SUPPORTED_2.equals(country)
                || Country.SUPPORTED_3.equals(country)
                || Country.SUPPORTED_4.equals(country)) {
            return true;
        }
        return false;
    }

    // Rebuilds an encoded string from STRING_DATA.
    private static String decodeString(int value, int position, int lengthSeed) {
        // position is offset by 4, value by 32, and the length is 39 - lengthSeed. Each next byte
        // is the previous one minus the next STRING_DATA byte minus 6, so a previous 100 and a
        // data byte of -10 give 104.
        position += 4;
        value += 32;
        int index = 0;
        int last = 39 - lengthSeed;
        byte[] data = STRING_DATA;
        byte[] result = new byte[last];
        last--;
        while (true) {
            result[index] = (byte) value;
            // The post-increment compares the old index with last, so exactly 39 - lengthSeed
            // bytes are written before returning.
            if (index++ == last) {
                return new String(result, 0).intern();
            }
            value = value - data[position] - 6;
            position++;
        }
    }
}
