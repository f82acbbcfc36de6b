package com.pelvinex.checkout.tracking.events;

/**
 * The session actions a session hit reports. No screen or manager reports one yet.
 */
public enum SessionAction {
}
