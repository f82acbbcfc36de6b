package com.pelvinex.checkout.walletservices.external.common;

/**
 * Card type an accepted card brand is limited to; DEFAULT when the server names none that is
 * known.
 */
public enum AuxData {
    DEFAULT,
    CREDIT,
    DEBIT,
    PREPAID;

    /**
     * Throws IllegalArgumentException for a name that is not one of the constants.
     */
    public static AuxData parse(String value) {
        return valueOf(value);
    }
}
