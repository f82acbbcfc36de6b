package com.pelvinex.checkout.walletservices.external.common;

/**
 * Billing constraint of a checkout intent.
 */
public enum ResponseCallback {
    DEFAULT
}
