package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Error block of a wallet response. It carries no fields the SDK reads; its presence alone
 * marks an error answer.
 */
public class ErrorResponse {

}
