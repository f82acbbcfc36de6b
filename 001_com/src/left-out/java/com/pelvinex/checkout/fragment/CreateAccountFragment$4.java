/*
 * Spinner selection listener that maps the chosen position to a locale and shows the CPF input
 * only for Brazilian Portuguese. It clears field errors and warns when moving into a Chinese
 * locale from a non-Chinese one. It then stores the locale in the shared user-flow singleton and
 * reapplies the country and form fields. The warning compares against the stored locale, so it
 * must run before setVisaLocale replaces it.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.VisaLocale;

import java.util.HashMap;
import java.util.Map;

final class CreateAccountFragment$4 implements AdapterView.OnItemSelectedListener {
	CreateAccountFragment$4(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Get the correspondent VisaLocale.
		VisaLocale locale = VisaLocale.getSortedLocales()[position];

		// Country code parameter.
		Map<String, String> params = new HashMap<String, String>();
		// The parameter key is built by decodeText with a single seed, one table byte plus one,
		// passed as all three arguments.
		int seed = encodedBytes[12] + 1;
		params.put(decodeText(seed, seed, seed).intern(), locale.getCountry().getCode());
        SessionCache.getInstance();
        AnalyticsEvent event = AnalyticsEvent.DEFAULT;
		
		// Display or hide the CPF input field.
		if (locale == VisaLocale.BRAZIL_PORTUGUESE) {
			fragment.rootView.findViewById(R.id.com_pelvinex_checkout_createAccountCpfContainer).setVisibility(View.VISIBLE);

			// Clear existing CPF input.
			fragment.cpfField.setText("");

			// Clear errors.
			CheckoutUtils.setFieldError(fragment.cpfField, null);
		} else {
			fragment.rootView.findViewById(R.id.com_pelvinex_checkout_createAccountCpfContainer).setVisibility(View.GONE);
		}

		// Clear errors.
		CheckoutUtils.setFieldError(fragment.confirmEmailField, null);
		CheckoutUtils.setFieldError(fragment.passwordField, null);
		CheckoutUtils.setFieldError(fragment.usernameField, null);

		// Warn when switching to a Chinese locale from another locale.
		if (AuthenticatedUserFlowData.getInstance().getVisaLocale() != locale
				&& (locale == VisaLocale.CHINA_CHINESE || locale == VisaLocale.HONGKONG_CHINESE)
				&& (AuthenticatedUserFlowData.getInstance().getVisaLocale() != VisaLocale.CHINA_CHINESE && AuthenticatedUserFlowData.getInstance()
						.getVisaLocale() != VisaLocale.HONGKONG_CHINESE)) {
			// The warning fires only when the stored locale differs from the new one, the new one
			// is China or Hong Kong Chinese, and the stored one is neither. Moving between the two
			// Chinese locales therefore shows nothing.
			CreateAccountFragment.showLocaleWarning(fragment.context);
		}

		// Update.
		AuthenticatedUserFlowData.getInstance().setVisaLocale(locale);
		// applyCountry and refreshFormFields run only after the singleton already holds the new
		// locale.
		CreateAccountFragment.applyCountry(fragment, locale.getCountry());
		CreateAccountFragment.refreshFormFields(fragment);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// No-op.
	}
	
	// Decodes a string from the encoded byte table.
	private static String decodeText(int offset, int seed, int length) {
		int position = -1;
		byte[] data = encodedBytes;
		// The output has 2 * length + 20 bytes. The first byte is 78 - 4 * seed, and each later
		// byte is the previous one minus the next table byte minus 3, reading from index 4 - 4 *
		// offset onward.
		int value = 78 - 4 * seed;
		// The start index is negative for any offset above 1, and the reads must stay inside the
		// table, or an ArrayIndexOutOfBoundsException is thrown.
		int index = 4 - 4 * offset;
		int size = 2 * length;
		size += 20;
		byte[] text = new byte[size];
		size--;
		while (true) {
			position++;
			text[position] = (byte) value;
			if (position == size) {
				// The String constructor taking a high byte of 0 turns each byte into the char
				// with its unsigned value, from 0 to 255.
				return new String(text, 0);
			}
			byte delta = data[index];
			index++;
			value = value - delta - 3;
		}
	}
	  
	  /**
	   * Source table for decodeText and for the seed in onItemSelected. Its length limits how many
	   * bytes can be decoded.
	   */
	  private static final byte[] encodedBytes = {
		  57, 100, -33, -75, -26, -21, 84, -70, -15, -9, 4, -9, -1, -10, 86, -86, 11, -10, 4, -1, -20, 12, -2
	  };
	private CreateAccountFragment fragment;
}
