package com.pelvinex.checkout.utils;

import android.telephony.PhoneNumberUtils;

/**
 * The countries the checkout serves, each with its two-letter ISO code, its display name and its
 * dialing code. The constants carry the ISO code as their name, so valueOf(code) finds them.
 */
public enum Country {
    AU("AU", "Australia", "61"),
    BR("BR", "Brazil", "55"),
    CA("CA", "Canada", "1"),
    CN("CN", "China", "86"),
    GB("GB", "United Kingdom", "44"),
    HK("HK", "Hong Kong", "852"),
    US("US", "United States", "1");

    /**
     * The countries of the North American numbering plan, whose phone numbers are formatted as
     * NANP numbers.
     */
    public static final Country NANP_A = US;
    public static final Country NANP_B = CA;
    /**
     * The one country outside the numbering plan that has a phone format of its own.
     */
    public static final Country OTHER = BR;
    /**
     * The markets whose phone numbers are accepted; the primary one gets its trunk prefix back
     * when its dialing code is stripped.
     */
    public static final Country PRIMARY_MARKET = US;
    public static final Country SECONDARY_MARKET = CA;
    public static final Country TERTIARY_MARKET = GB;
    /**
     * The countries the address autocomplete supports.
     */
    public static final Country SUPPORTED_1 = US;
    public static final Country SUPPORTED_2 = CA;
    public static final Country SUPPORTED_3 = AU;
    public static final Country SUPPORTED_4 = GB;

    private final String code;
    private final String displayName;
    public final String dialingCode;

    Country(String code, String displayName, String dialingCode) {
        this.code = code;
        this.displayName = displayName;
        this.dialingCode = dialingCode;
    }

    public String getCode() {
        return code;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Case-insensitive. Returns null for a null or unknown code.
     */
    public static Country fromCountryCode(String code) {
        if (code == null) {
            return null;
        }
        for (Country country : values()) {
            if (country.code.equalsIgnoreCase(code.trim())) {
                return country;
            }
        }
        return null;
    }

    /**
     * @return the ISO codes of all countries, in declaration order
     */
    public static String[] getCountryCodes() {
        Country[] countries = values();
        String[] codes = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            codes[i] = countries[i].code;
        }
        return codes;
    }

    /**
     * Removes separators and spaces from a phone number. Null stays null.
     */
    public static String normalize(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    /**
     * The display name, so that adapters list countries by name.
     */
    @Override
    public String toString() {
        return displayName;
    }
}
