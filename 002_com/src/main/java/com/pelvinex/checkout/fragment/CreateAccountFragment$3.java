/*
 * Country spinner listener that maps the picked row to a locale and logs the selection as an
 * analytics event with the country code. It then stores the locale in the shared user-flow data,
 * updates the fragment's country and rebuilds the form. Finally it shows the CPF container only
 * for Brazil, cleared and free of errors.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.VisaLocale;

import java.util.HashMap;

final class CreateAccountFragment$3 implements AdapterView.OnItemSelectedListener {
    private CreateAccountFragment fragment;
    /**
     * Source table for decodeText; the bytes are read as running offsets, not as characters.
     */
    private static final byte[] encodedBytes = {(byte) 63, (byte) -22, (byte) 15, (byte) -50, (byte) -26, (byte) -21, (byte) 84, (byte) -70, (byte) -15, (byte) -9, (byte) 4, (byte) -9, (byte) -1, (byte) -10, (byte) 86, (byte) -86, (byte) 11, (byte) -10, (byte) 4, (byte) -1, (byte) -20, (byte) 12, (byte) -2};

    CreateAccountFragment$3(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        VisaLocale[] sortedLocales = VisaLocale.getSortedLocales();
        // Assumes the spinner rows are in the same order as getSortedLocales; a different adapter
        // order would select the wrong locale.
        VisaLocale countryVO = sortedLocales[position];
        HashMap hashMap = new HashMap();
        int i = encodedBytes[12] + 1;
        // The analytics map carries one entry, whose key is built by decodeText and whose value is
        // the selected country's code; intern returns the canonical instance of the key string.
        hashMap.put(decodeText(i, i, i).intern(), countryVO.getCountry().getCode());
        CheckoutSession.getInstance().submitRequestWithParams(AnalyticsEvent.COUNTRY_SELECTED, hashMap);
        // The locale is stored before updateCountry and refreshForm run, so that code reading the
        // shared locale already sees the new country.
        AuthenticatedUserFlowData.getInstance().setLocale(countryVO);
        this.fragment.updateCountry(countryVO.getCountry());
        this.fragment.refreshForm();
        // Compared by identity, so only the BRAZIL_ENGLISH constant itself shows the CPF section.
        if (countryVO == VisaLocale.BRAZIL_ENGLISH) {
            // 0 is View.VISIBLE; the field is emptied and its error cleared so that a value or
            // error from an earlier Brazil selection does not carry over.
            this.fragment.rootView.findViewById(R.id.createAccountCpfContainer).setVisibility(0);
            this.fragment.cpfField.setText("");
            CheckoutTextUtils.applyFieldError(this.fragment.cpfField, null);
            return;
        }
        // 8 is View.GONE, which hides the CPF container and removes its space from the layout for
        // every other country.
        this.fragment.rootView.findViewById(R.id.createAccountCpfContainer).setVisibility(8);
    }

    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    // Decodes a string from the encoded byte table.
    private static String decodeText(int n1, int n2, int n3) {
        // The table read starts at index 4 - 2*n3, the first byte is 2*n2 + 78, and the output is
        // 2*n1 + 20 bytes long.
        int n4 = 4 - (2 * n3);
        n2 = (2 * n2) + 78;
        byte[] byArray = encodedBytes;
        n1 = (2 * n1) + 20;
        byte[] byArray2 = new byte[n1];
        n3 = 0;
        while (true) {
            byArray2[n3++] = (byte)n2;
            if (n3 == n1) break;
            // Each later byte is the previous byte minus the current table entry minus 3; the loop
            // reads one fewer entry than the output length.
            n2 = n2 - byArray[n4] - 3;
            ++n4;
        }
        // This String constructor uses a high byte of 0, so each byte becomes the char (byte &
        // 0xff).
        return new String(byArray2, 0);
    }
}
