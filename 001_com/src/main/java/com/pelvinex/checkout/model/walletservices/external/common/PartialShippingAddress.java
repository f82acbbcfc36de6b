package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * The part of the chosen shipping address that the purchase result may show.
 */
public class PartialShippingAddress {

    private String countryCode;
    private String postalCode;

    public String getCountryCode() {
        return countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
