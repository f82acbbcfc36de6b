package com.pelvinex.checkout.walletservices.external.common;

/**
 * Level of order detail the merchant receives; UNSET when the merchant configuration names none.
 */
public enum BillingInfo {
    UNSET,
    SUMMARY,
    FULL,
    NONE;

    /**
     * Throws IllegalArgumentException for a name that is not one of the constants.
     */
    public static BillingInfo fromValue(String value) {
        return valueOf(value);
    }

    public static BillingInfo create(String value) {
        return fromValue(value);
    }
}
