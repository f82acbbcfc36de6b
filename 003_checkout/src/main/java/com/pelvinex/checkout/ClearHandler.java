/*
 * Answers the bridge's clear message by wrapping a ClearCallback, the host activity and the error
 * callback in an ActivityActionRunnable and posting it to that activity's UI thread.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class ClearHandler implements JsBridge.JsHandler {

     final BaseWebController outer;

     ClearHandler(BaseWebController outer) {
        this.outer = outer;
    }

    @Override
    public final void handle(CheckoutPayload checkoutPayload, JsBridge.ErrorCallback errorCallback) throws Exception {
        Activity activity = this.outer.getActivity();
        ClearCallback clearCallback = new ClearCallback(this, errorCallback);

        activity.runOnUiThread(new ActivityActionRunnable(clearCallback, activity, errorCallback));
    }
}
