package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * The locales a shopper can use the checkout in: a country paired with one of its languages.
 */
public enum VisaLocale {
    UNITED_STATES_ENGLISH(Country.US, SupportedLanguage.ENGLISH),
    CANADA_ENGLISH(Country.CA, SupportedLanguage.ENGLISH),
    CANADA_FRENCH(Country.CA, SupportedLanguage.FRENCH),
    AUSTRALIA_ENGLISH(Country.AU, SupportedLanguage.ENGLISH),
    UNITED_KINGDOM_ENGLISH(Country.GB, SupportedLanguage.ENGLISH),
    BRAZIL_PORTUGUESE(Country.BR, SupportedLanguage.PORTUGUESE),
    BRAZIL_ENGLISH(Country.BR, SupportedLanguage.ENGLISH),
    CHINA_CHINESE(Country.CN, SupportedLanguage.CHINESE),
    HONGKONG_CHINESE(Country.HK, SupportedLanguage.CHINESE);

    private final Country country;
    private final SupportedLanguage language;

    VisaLocale(Country country, SupportedLanguage language) {
        this.country = country;
        this.language = language;
    }

    public Country getCountry() {
        return country;
    }

    public SupportedLanguage getLanguage() {
        return language;
    }

    public Locale toLocale() {
        return new Locale(language.getLocaleCode(), country.getCode());
    }

    /**
     * @return language and country joined by an underscore, e.g. "en_US"
     */
    public String getFormattedString() {
        return language.getLocaleCode() + "_" + country.getCode();
    }

    /**
     * @return language and country joined by a hyphen, e.g. "en-US"
     */
    public String getAbbreviation() {
        return language.getLocaleCode() + "-" + country.getCode();
    }

    public static VisaLocale getDefault() {
        return UNITED_STATES_ENGLISH;
    }

    /**
     * @return all locales ordered by the text a picker shows for them
     */
    public static VisaLocale[] getSortedLocales() {
        VisaLocale[] locales = values();
        Arrays.sort(locales, new Comparator<VisaLocale>() {
            @Override
            public int compare(VisaLocale first, VisaLocale second) {
                return first.toString().compareTo(second.toString());
            }
        });
        return locales;
    }

    public static boolean isLocaleSupported(Country country, SupportedLanguage language) {
        return fromCountryAndLanguage(country, language) != null;
    }

    /**
     * With a null language the first locale of the country is returned. Returns null when no
     * locale matches.
     */
    public static VisaLocale fromCountryAndLanguage(Country country, SupportedLanguage language) {
        for (VisaLocale locale : values()) {
            if (locale.country == country && (language == null || locale.language == language)) {
                return locale;
            }
        }
        return null;
    }

    /**
     * Matches country and language first, then the country alone. A locale of an unsupported
     * country gives the default.
     */
    public static VisaLocale fromLocale(Locale locale) {
        if (locale == null) {
            return getDefault();
        }
        Country country = Country.fromCountryCode(locale.getCountry());
        if (country == null) {
            return getDefault();
        }
        VisaLocale match = fromCountryAndLanguage(country, SupportedLanguage.getByLocale(locale.getLanguage()));
        if (match == null) {
            match = fromCountryAndLanguage(country, null);
        }
        return match;
    }

    /**
     * The text a locale picker shows, e.g. "Canada (fr)".
     */
    @Override
    public String toString() {
        return country.getDisplayName() + " (" + language.getLocaleCode() + ")";
    }
}
