package com.pelvinex.checkout.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import java.util.Locale;

/**
 * Sets the app locale to the preferred locale. If the preferred locale is not set, the system locale is used
 */
public final class LocaleHelper {
	/**
	 * Returns true only when the configuration actually changed. A null locale falls back to
	 * VisaLocale's default. The configuration object is modified in place and then pushed back.
	 */
	public static boolean setLocale(Context context, VisaLocale locale) {
		boolean ok = false;
		Locale applicationLocale = locale != null ? locale.toLocale() : VisaLocale.getDefault().toLocale();
		Configuration config = context.getResources().getConfiguration();
		// Skipping an equal locale avoids a needless configuration update.
		if (config.locale == null || !config.locale.equals(applicationLocale)) {
			config.locale = applicationLocale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
			ok = true;
		}
		return ok;
	}

	/**
	 * Country codes as {@link #applyLocale(Context, String, String)} takes them.
	 */
	public static final class CountryCodes {

		private CountryCodes() {
		}

		public static String fromCountry(Country country) {
			return country.getCode();
		}
	}

	/**
	 * Language tags for {@link #applyLocale(Context, String, String)}. DEFAULT names no language,
	 * so the country's first locale is used.
	 */
	public enum Tags {
		DEFAULT("");

		private final String value;

		Tags(String value) {
			this.value = value;
		}

		public String value() {
			return value;
		}
	}

	/**
	 * Applies the locale of the given country and language tag, as {@link #setLocale} does. An
	 * unsupported pair falls back to VisaLocale's default.
	 */
	public static boolean applyLocale(Context context, String countryCode, String languageTag) {
		SupportedLanguage language = TextUtils.isEmpty(languageTag) ? null : SupportedLanguage.getByLocale(languageTag);
		Country country = Country.fromCountryCode(countryCode);
		return setLocale(context, country == null ? null : VisaLocale.fromCountryAndLanguage(country, language));
	}

	public static void logLocale(VisaActivity c) {

		// Throws NullPointerException if any link in this chain returns null.
		VisaLocale locale = VisaMcomLibrary.getInstance().getPaymentInfo().getVisaMerchantInfo().getPreferredLocale();

		if (locale != null) {
			AuthenticatedUserFlowData.getInstance().setVisaLocale(locale);

			// the message is assembled but never emitted
			int seed = -lookupTable[82];
			new StringBuilder().append(buildString(seed, seed - 1, -lookupTable[82]).intern()).append(locale);

		} else {
			AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
			((Context) c).getResources();
			// Reads the system-wide configuration rather than this activity's, so a locale applied
			// through setLocale does not affect this fallback.
			flowData.setVisaLocale(VisaLocale.fromLocale(Resources.getSystem().getConfiguration().locale));

			// the message is assembled but never emitted
			int seed = lookupTable[82] + 1;
			StringBuilder message = new StringBuilder().append(buildString(seed, seed, seed).intern());
			((Context) c).getResources();
			message.append(VisaLocale.fromLocale(Resources.getSystem().getConfiguration().locale));

		}

	}

	private static final byte[] lookupTable = { 125, 113, 106, -64, 28, -19, -9, 4, -14, -76, 19, -33, 66, -2, -12, 4, -37, 12, 3, -25, -28, 28, -19, -9, 4, -14, -76, 80, -21, 4, -19, -79, 61, -6, 10, -20, -13, -5, -76, 69, -4, -19, -9, 4, -14, -50, -33, 28, -19, -9, 4, -14, -76, 19,
		-33, 66, -2, -12, 4, -37, 12, 3, -25, -28, 28, -19, -9, 4, -14, -76, 80, -21, 4, -19, -79, 70, -15, 6, -22, -2, -14, 6, -1, -47, 28, -19, -9, 4, -14, -50, -33 };

	// Decodes an entry of the lookup table
	private static String buildString(int offset, int value, int length) {
		length += 44;
		// Each unit of offset moves the start 43 bytes, so offset 1 begins at index 47. The result
		// is length + 44 bytes long.
		offset = offset * 43 + 4;
		int i = 0;
		value = 76 + 2 * value;
		byte[] chars = new byte[length];
		for (length--;;) {
			chars[i] = ((byte) value);
			if (i == length) {
				break;
			}
			i++;

			// The next byte is the previous one plus the table byte plus 7.
			value = value + lookupTable[offset] + 7;
			offset++;
		}
		return new String(chars, 0);
	}

}
