package com.pelvinex.checkout.model.walletservices.internal.xo;

/**
 * State of the merchant account; only an active merchant can take payments.
 */
public enum MerchantStatus {

    ACTIVE,

    INACTIVE,

    PENDING;
}
