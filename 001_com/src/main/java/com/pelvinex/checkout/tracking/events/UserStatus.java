package com.pelvinex.checkout.tracking.events;

/**
 * Whether the user of a button hit is recognized by a user id.
 */
public enum UserStatus {
    RECOGNIZED,
    UNRECOGNIZED
}
