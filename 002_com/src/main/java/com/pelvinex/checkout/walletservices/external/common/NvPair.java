package com.pelvinex.checkout.walletservices.external.common;

/**
 * One name/value entry of the merchant's custom data.
 */
public class NvPair {
    private final String name;
    private final String value;

    public NvPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
