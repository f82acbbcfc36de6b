package com.pelvinex.checkout.model.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant's shipping countries. The list is created on first read and filled through it.
 */
public class ShippingRegions {

    private List<ShippingRegion> region;

    public List<ShippingRegion> getRegion() {
        if (region == null) {
            region = new ArrayList<ShippingRegion>();
        }
        return region;
    }
}
