package com.pelvinex.checkout.walletservices.external.common;

/**
 * State an address is saved with.
 */
public enum AddressStatus {
    ACTIVE,
    INACTIVE
}
