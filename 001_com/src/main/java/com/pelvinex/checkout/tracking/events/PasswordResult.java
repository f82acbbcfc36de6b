package com.pelvinex.checkout.tracking.events;

/**
 * The result a create-password hit reports.
 */
public enum PasswordResult {
    SUCCESS,
    FAILURE
}
