package com.pelvinex.checkout;

import java.util.Locale;

/**
 * What the SDK appends to a checkout address the page hands over before that address opens in
 * {@link CheckoutWebActivity}: the shopper's locale, as language_COUNTRY in a locale parameter.
 */
final class UrlSuffix {

    private static final String LOCALE_PARAMETER = "?locale=";

    private UrlSuffix() {
    }

    static String get() {
        Locale locale = Locale.getDefault();
        return LOCALE_PARAMETER + locale.getLanguage() + "_" + locale.getCountry();
    }
}
