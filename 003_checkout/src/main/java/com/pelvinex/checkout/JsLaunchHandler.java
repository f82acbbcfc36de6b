/*
 * Answers a page's launch call. It looks up the controller's activity and runs the launch step on
 * that activity's UI thread, with a listener built from this handler and the caller's error
 * callback.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class JsLaunchHandler implements JsBridge.JsHandler {

     final BaseWebController outer;

     JsLaunchHandler(BaseWebController outer) {
        this.outer = outer;
    }

    @Override
    public final void handle(CheckoutPayload checkoutPayload, JsBridge.ErrorCallback errorCallback) throws Exception {
        Activity activity = this.outer.getActivity();
        LaunchActivityListener launchActivityListener = new LaunchActivityListener(this, errorCallback);

        // runOnUiThread runs the action at once if already on the UI thread, and otherwise queues
        // it.
        activity.runOnUiThread(new ActivityActionRunnable(launchActivityListener, activity, errorCallback));
    }
}
