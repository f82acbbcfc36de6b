package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * How much payment data the merchant receives.
 */
public enum DataLevel {

    SUMMARY,

    FULL,

    NONE;

    /**
     * Case-sensitive match on the constant name; an unknown value or null throws
     * IllegalArgumentException.
     */
    public static DataLevel fromValue(String value) {
        for (DataLevel level : DataLevel.values()) {
            if (level.name().equals(value)) {
                return level;
            }
        }
        throw new IllegalArgumentException(value);
    }
}
