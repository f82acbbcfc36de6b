package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * One country, by its two-letter code, where the merchant ships.
 */
public class ShippingRegion {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
