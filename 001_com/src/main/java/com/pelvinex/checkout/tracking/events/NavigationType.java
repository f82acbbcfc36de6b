package com.pelvinex.checkout.tracking.events;

/**
 * Where a navigation hit came from: a screen of the SDK, or outside it.
 */
public enum NavigationType {
    FROM_SCREEN,
    FROM_OUTSIDE
}
