package com.pelvinex.checkout;

/**
 * A checkout the merchant starts when it is ready (for example once its own order is complete).
 * The SDK hands the session a launch handler; the merchant keeps it and calls
 * {@link ManualCheckoutLaunchHandler#launch()} when the checkout is to open.
 */
public interface ManualCheckoutSession {

    /**
     * Called by the SDK whenever it is waiting for the merchant to open the checkout.
     *
     * @param handler the handler to call when the checkout is to open
     */
    void onReady(ManualCheckoutLaunchHandler handler);

    /**
     * Opens the checkout of a manual session.
     */
    interface ManualCheckoutLaunchHandler {

        void launch();
    }
}
