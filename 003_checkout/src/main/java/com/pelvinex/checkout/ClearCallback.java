/*
 * Handles a clear request in two stages: run passes this object to runOnUiCallback, which first
 * unregisters the current session and finishes any launched checkout activity, then calls execute,
 * which clears launched ids, deactivates the checkout web view and reports success.
 */
package com.pelvinex.checkout;

import android.app.Activity;

class ClearCallback implements BaseWebController.Callback, ActivityTasks.ActivityAction {
    
    private ClearHandler handler;
    private JsBridge.ErrorCallback callback;

    ClearCallback(ClearHandler handler, JsBridge.ErrorCallback errorCallback) {
        this.handler = handler;
        this.callback = errorCallback;
    }

    @Override
    public void run(Activity activity) throws Exception {
        handler.outer.runOnUiCallback(this);
    }

    @Override
    public void execute() {
        VisaCheckoutSdk.clearAlreadyLaunchedIds();
        if (handler.outer.webView instanceof CheckoutWebView) {
            ((CheckoutWebView) handler.outer.webView).setActive(false);
        }

        callback.onSuccess(null);
    }
}
