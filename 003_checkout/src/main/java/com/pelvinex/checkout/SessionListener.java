/*
 * Bridge handler that, on each call, swaps the owner's launcher for one that reports success to
 * the caller's callback.
 */
package com.pelvinex.checkout;

final class SessionListener implements JsBridge.JsHandler {
    final ManualCheckoutSession session;
    private ManualCheckout owner;

    SessionListener(ManualCheckout manualCheckout, ManualCheckoutSession manualCheckoutSession) {
        this.owner = manualCheckout;
        this.session = manualCheckoutSession;
    }

    @Override
    public final void handle(CheckoutPayload checkoutPayload, final JsBridge.ErrorCallback errorCallback) throws Exception {
        // The payload is ignored. Launching through this handler calls onSuccess(null) instead of
        // opening an activity, and the handler reaches the session only when OnReadyRunnable.pause
        // runs.
        ManualCheckoutSession.ManualCheckoutLaunchHandler manualCheckoutLaunchHandler = new ManualCheckoutSession.ManualCheckoutLaunchHandler() {
            @Override
            public final void launch() {
                errorCallback.onSuccess(null);
            }
        };
        this.owner.setLauncher(new OnReadyRunnable(this, manualCheckoutLaunchHandler));
    }
}
