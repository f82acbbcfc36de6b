package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Whether the wallet has verified an address or card.
 */
public enum VerificationStatus {

    VERIFIED,

    CONSUMER_OVERRIDE,

    NOT_VERIFIED,

    UNVERIFIED;
}
