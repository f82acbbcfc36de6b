package com.pelvinex.checkout.model.walletservices.external.payment;

/**
 * User block of a payment data answer. The SDK reads none of its content.
 */
public class UserData {

}
