package com.pelvinex.checkout.model.walletservices.external.payment;

/**
 * Payment request block of a payment data answer. The SDK reads none of its content.
 */
public class PaymentRequest {

}
