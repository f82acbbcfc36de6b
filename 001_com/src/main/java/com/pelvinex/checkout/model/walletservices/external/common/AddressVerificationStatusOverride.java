package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Sent with an address the user keeps although verification did not confirm it.
 */
public enum AddressVerificationStatusOverride {

    CONSUMER_OVERRIDE;
}
