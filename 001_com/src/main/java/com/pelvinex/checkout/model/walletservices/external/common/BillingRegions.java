package com.pelvinex.checkout.model.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's billing countries. The list is created on first read and filled through it.
 */
public class BillingRegions {

    private List<BillingRegion> region;

    public List<BillingRegion> getRegion() {
        if (region == null) {
            region = new ArrayList<BillingRegion>();
        }
        return region;
    }
}
