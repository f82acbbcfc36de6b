package com.pelvinex.checkout.tracking.events;

/**
 * The interaction type of a hit that does not count as user engagement.
 */
public enum InteractionType {
    NON_INTERACTIVE
}
