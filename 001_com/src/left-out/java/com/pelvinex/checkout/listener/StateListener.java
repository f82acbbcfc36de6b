/*
 * Callback interface reporting visibility and enabled-state changes as boolean flags.
 */
package com.pelvinex.checkout.listener;

public interface StateListener {

    void onVisibleChanged(boolean visibility);

    void onEnabledChanged(boolean enabled);
}
