package com.pelvinex.checkout.config;

/**
 * Reads the checkout flag from the system property named below; 0 when it is unset or not a
 * number.
 */
final class FlagReader {

    private static final String PROPERTY = "com.pelvinex.checkout.flag";

    private FlagReader() {
    }

    static int readFlag() {
        return Integer.getInteger(PROPERTY, 0);
    }
}
