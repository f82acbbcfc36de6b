package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Risk block of a payment data answer. The SDK reads none of its content.
 */
public class RiskData {

}
