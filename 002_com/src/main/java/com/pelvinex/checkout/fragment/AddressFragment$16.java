package com.pelvinex.checkout.fragment;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;

import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.utils.Country;

/**
 * Spinner listener for country selection. The chosen position is mapped to a Country from the
 * fragment's countries array. A country-selected analytics event is then tracked, with the country
 * code stored under a key built at run time from STRING_DATA. Only after that does the fragment
 * receive onCountrySelected.
 */
final class AddressFragment$16 implements AdapterView.OnItemSelectedListener {
    private AddressFragment fragment;
    /**
     * Source bytes for the event parameter key; within this class only onItemSelected reads them.
     */
    private static final byte[] STRING_DATA = {
        36, -66, -94, -69, 26, 21, -84, 70, 15, 9,
        -4, 9, 1, 10, -86, 86, -11, 10, -4, 1,
        20, -12, 2
    };

    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes countries directly, so the spinner items must be in the same order as
        // that array.
        Country country = this.fragment.countries[position];
        ArrayMap params = new ArrayMap();
        // Decodes the parameter key for the analytics event
        int shift = STRING_DATA[12] - 1;
        int index = 0;
        byte[] data = STRING_DATA;
        int dataIndex = 3 - 2 * shift;
        int value = 4 * shift;
        value += 78;
        int length;
        // Both the key length and the first byte come from element 12 of STRING_DATA, so editing
        // that element changes the length as well as the content.
        byte[] chars = new byte[length = 20 - 4 * shift];
        while (true) {
            dataIndex++;
            chars[index] = (byte) value;
            if (++index == length) {
                // The key is built with String(byte[], int hibyte), which widens each byte to a
                // char, and is then interned. The method returns from inside the loop once the
                // last byte is written.
                params.put(new String(chars, 0).intern(), country.getCode());
                CheckoutSession.getInstance().trackEvent(AnalyticsEvent.COUNTRY_SELECTED, params);
                this.fragment.onCountrySelected(country);
                return;
            }
            // Each next byte is the previous value plus the next data byte minus 3. Because
            // dataIndex is incremented before use, the first byte read is at the start index plus
            // one.
            value = value + data[dataIndex] - 3;
        }
    }

    public final void onNothingSelected(AdapterView<?> parent)
    {
    }

    AddressFragment$16(AddressFragment fragment)
    {
        this.fragment = fragment;
    }
}
