/*
 * Holds the merchant look-up answer in two read-only fields, alongside whatever Response holds;
 * nothing in this class sets them.
 */
package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.internal.common.MerchantConfig;

/**
 * Answer to the merchant look-up: the merchant's status and its configuration.
 */
public class MerchantConfigResponse extends Response {

    /**
     * One of ACTIVE, INACTIVE or PENDING, or null until set, since neither field has a setter or a
     * default.
     */
    private MerchantStatus merchantStatus;
    private MerchantConfig merchantConfig;

    public MerchantStatus getMerchantStatus() {
        return merchantStatus;
    }

    public MerchantConfig getMerchantConfig() {
        return merchantConfig;
    }
}
