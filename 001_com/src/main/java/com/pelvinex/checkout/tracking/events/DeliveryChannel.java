package com.pelvinex.checkout.tracking.events;

/**
 * The channel a forgot-password hit is reported on.
 */
public enum DeliveryChannel {
    EMAIL,
    SMS
}
