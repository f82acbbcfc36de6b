package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * One country, by its two-letter code, whose billing addresses the merchant accepts.
 */
public class BillingRegion {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
