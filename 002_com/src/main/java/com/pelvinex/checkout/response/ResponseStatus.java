package com.pelvinex.checkout.response;

/**
 * State of the merchant account that the merchant configuration reply reports.
 */
public enum ResponseStatus {
    STATUS_ACTIVE,
    STATUS_INVALID,
    STATUS_UNAUTHORIZED
}
