/*
 * Reacts to a choice in the country list by taking the country at the selected position from the
 * fragment's country array. It builds a property map that maps a key, rebuilt from the byte table,
 * to the country code. It then passes the country to the fragment's selection handler. Clearing
 * the selection does nothing.
 */
package com.pelvinex.checkout.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.Country;

import java.util.Map;

final class CountrySelectionListener implements AdapterView.OnItemSelectedListener
{

    private AddressFragment outer;

    CountrySelectionListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    private static final byte[] encodedKeys = {
            56, -85, 43, 106, 26, 21, -84, 70, 15, 9, -4, 9, 1, 10, -86, 86, -11, 10, -4, 1, 20, -12, 2
    };

    @Override
    public final void onItemSelected (AdapterView<?> parent, View view, int position, long id)
    {
        // The position indexes the fragment's country array directly, so the list items must be in
        // the same order as that array.
        Country country = outer.countries[position];
        Map<String, String> props = new ArrayMap<>();
        // Both the key's first code and its length come from this one table entry, so editing that
        // entry changes the whole key.
        int offset = encodedKeys[12] - 1;
        int value = 3 * offset + 78;
        byte[] arr = new byte[20 - 2 * offset];
        // Each next code adds the following table entry minus 3 to the previous code, and the loop
        // stops once the last slot is written.
        for (int i = 0, j = 3 - 4 * offset, n = arr.length - 1; ; ++i)
        {
            arr[i] = (byte) value;
            if (i == n)
            {
                break;
            }
            ++j;
            value += encodedKeys[j] - 3;
        }
        // Interned, so equal keys share one string instance.
        String key = new String (arr, 0).intern();
        props.put (key, country.getCode());
        SessionCache.getInstance();
        AnalyticsEvent countrySelected = AnalyticsEvent.COUNTRY_SELECTED;
        outer.onCountrySelected (country);
    }

    @Override
    public final void onNothingSelected (AdapterView<?> parent)
    {
    }

}
