/*
 * Answers the bridge's resume message by wrapping a ResumeListener, the host activity and the
 * error callback in an ActivityActionRunnable and posting it to that activity's UI thread.
 */
package com.pelvinex.checkout;

import android.app.Activity;

final class ResumeHandler implements JsBridge.JsHandler {

     final BaseWebController outer;

     ResumeHandler(BaseWebController outer) {
        this.outer = outer;
    }

    @Override
    public final void handle(CheckoutPayload checkoutPayload, JsBridge.ErrorCallback errorCallback) throws Exception {
        Activity activity = this.outer.getActivity();
        ResumeListener resumeListener = new ResumeListener(this, errorCallback);

        activity.runOnUiThread(new ActivityActionRunnable(resumeListener, activity, errorCallback));
    }
}
