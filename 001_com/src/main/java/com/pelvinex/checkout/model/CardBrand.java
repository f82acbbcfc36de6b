package com.pelvinex.checkout.model;

/**
 * Card brands the SDK handles. The constant name is the brand string the wallet uses
 * ("VISA", "MASTERCARD", ...); the display name is the brand as the user reads it.
 */
public enum CardBrand {

    VISA("Visa"),

    MASTERCARD("Mastercard"),

    AMEX("American Express"),

    DISCOVER("Discover"),

    /**
     * No brand recognised, for example while too few digits are typed.
     */
    INVALID(""),

    /**
     * A brand the SDK does not handle.
     */
    UNKNOWN("");

    private final String displayName;

    CardBrand(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The display name, as used in the card logos' content descriptions.
     */
    public String getCardType() {
        return displayName;
    }

    /**
     * Brand of a wallet brand string or a card scanner's card type name, or INVALID.
     */
    public static CardBrand getCardType(String value) {
        CardBrand brand = find(value);
        return brand != null ? brand : INVALID;
    }

    public static CardBrand fromName(String name) {
        CardBrand brand = find(name);
        return brand != null ? brand : UNKNOWN;
    }

    public static CardBrand fromString(String value) {
        CardBrand brand = find(value);
        return brand != null ? brand : UNKNOWN;
    }

    public static CardBrand fromCode(String code) {
        CardBrand brand = find(code);
        return brand != null ? brand : UNKNOWN;
    }

    /**
     * Compares letters only and ignores case, so "VISA", "Visa", "MasterCard", "AmEx" and
     * "American Express" all match; null and unmatched values give null.
     */
    private static CardBrand find(String value) {
        if (value == null) {
            return null;
        }
        String key = value.replaceAll("[^A-Za-z]", "").toUpperCase(java.util.Locale.US);
        for (CardBrand brand : values()) {
            if (brand != INVALID && brand != UNKNOWN && (brand.name().equals(key)
                    || brand.displayName.replaceAll("[^A-Za-z]", "").toUpperCase(java.util.Locale.US).equals(key))) {
                return brand;
            }
        }
        return null;
    }
}
