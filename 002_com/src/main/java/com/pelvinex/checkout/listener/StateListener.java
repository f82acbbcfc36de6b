package com.pelvinex.checkout.listener;

/**
 * Listens for visibility and enabled state changes.
 */

public interface StateListener {


    /**
     * Called with the new visibility after it changes.
     */
    void onVisibilityChanged(boolean visible);

    /**
     * Called with the new enabled state after it changes.
     */
    void onEnabledChanged(boolean enabled);

}
