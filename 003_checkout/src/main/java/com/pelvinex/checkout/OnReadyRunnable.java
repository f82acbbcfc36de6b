/*
 * Pausable that, when paused, passes its stored launch handler back to the owning
 * SessionListener's session through onReady.
 */
package com.pelvinex.checkout;

final class OnReadyRunnable implements Pausable {
    private ManualCheckoutSession.ManualCheckoutLaunchHandler handler;
    private SessionListener owner;

    OnReadyRunnable(SessionListener sessionListener, ManualCheckoutSession.ManualCheckoutLaunchHandler manualCheckoutLaunchHandler) {
        this.owner = sessionListener;
        this.handler = manualCheckoutLaunchHandler;
    }

    @Override
    public final void pause() {
        this.owner.session.onReady(this.handler);
    }
}
