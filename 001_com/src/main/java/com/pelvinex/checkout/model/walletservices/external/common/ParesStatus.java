package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * 3-D Secure PARes status: authenticated (Y), not (N), unavailable (U) or attempted (A).
 */
public enum ParesStatus {

    Y,

    N,

    U,

    A;
}
