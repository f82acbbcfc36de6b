/*
 * Carries no data; SessionState.setToken posts one on the default EventBus for each non-null token
 * it stores.
 */
package com.pelvinex.checkout.request;

public final class SessionRefreshEvent {
}
