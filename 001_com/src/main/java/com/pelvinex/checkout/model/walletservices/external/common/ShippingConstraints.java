/*
 * Shipping rules a merchant sets: whether to collect a shipping address and which regions are
 * accepted.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class ShippingConstraints {

    private static final long serialVersionUID = 66436L;

    private Boolean collectShipping;
    private ShippingRegions acceptedRegions;

    public Boolean isCollectShipping() {
        return collectShipping;
    }

    public void setCollectShipping(Boolean collectShipping) {
        this.collectShipping = collectShipping;
    }

    /**
     * Unlike BillingConstraints.getAcceptedRegions, this returns null when unset rather than
     * creating an empty set.
     */
    public ShippingRegions getAcceptedRegions() {
        return acceptedRegions;
    }

    public void setAcceptedRegions(ShippingRegions acceptedRegions) {
        this.acceptedRegions = acceptedRegions;
    }
}
