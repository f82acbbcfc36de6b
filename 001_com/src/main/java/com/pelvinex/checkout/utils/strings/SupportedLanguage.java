package com.pelvinex.checkout.utils.strings;

/**
 * The languages the checkout screens are offered in, each with its ISO 639-1 code.
 */
public enum SupportedLanguage {
    ENGLISH("en"),
    FRENCH("fr"),
    PORTUGUESE("pt"),
    CHINESE("zh");

    private final String localeCode;

    SupportedLanguage(String localeCode) {
        this.localeCode = localeCode;
    }

    public String getLocaleCode() {
        return localeCode;
    }

    /**
     * Finds the language of a locale code such as "pt" or "pt_BR" (case-insensitive). Returns
     * null for a null or unsupported code.
     */
    public static SupportedLanguage getByLocale(String locale) {
        if (locale == null) {
            return null;
        }
        String code = locale.trim().toLowerCase();
        for (SupportedLanguage language : values()) {
            if (code.equals(language.localeCode) || code.startsWith(language.localeCode + "_")
                    || code.startsWith(language.localeCode + "-")) {
                return language;
            }
        }
        return null;
    }
}
