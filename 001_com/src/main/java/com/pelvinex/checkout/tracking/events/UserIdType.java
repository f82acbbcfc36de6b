package com.pelvinex.checkout.tracking.events;

/**
 * The kind of user id a button hit is reported for.
 */
public enum UserIdType {
    EMAIL,
    PHONE
}
