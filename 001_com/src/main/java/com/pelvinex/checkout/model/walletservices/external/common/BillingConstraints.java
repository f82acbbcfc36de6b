/*
 * Holds the billing regions a merchant accepts and answers whether a given country is among them.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class BillingConstraints {

    private  BillingRegions acceptedRegions;

    public BillingRegions getAcceptedRegions() {
        // Creates an empty region set on first use, so the getter never returns null, even after
        // setAcceptedRegions(null).
        if (acceptedRegions == null) {
            acceptedRegions = new BillingRegions();
        }
        return acceptedRegions;
    }

    public void setAcceptedRegions(BillingRegions acceptedRegions) {
        this.acceptedRegions = acceptedRegions;
    }

    public boolean isCountrySupportedForBilling(String countryCode) {
        for (BillingRegion billingRegion : getAcceptedRegions().getRegion()) {
            // The match ignores case, so "us" matches a region coded "US". Each region's country
            // code must be non-null here.
            if (billingRegion.getCountryCode().equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }
}
