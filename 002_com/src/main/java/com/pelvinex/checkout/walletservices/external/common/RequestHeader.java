package com.pelvinex.checkout.walletservices.external.common;

/**
 * Severity the server gives an error and each of its detail entries.
 */
public enum RequestHeader {
    ERROR,
    WARNING,
    INFO
}
