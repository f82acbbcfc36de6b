package com.pelvinex.checkout.walletservices.external.common;

/**
 * Shipping constraint of a checkout intent.
 */
public enum DefaultCustomData {
    DEFAULT
}
