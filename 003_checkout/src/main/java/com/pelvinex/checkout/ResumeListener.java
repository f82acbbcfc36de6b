package com.pelvinex.checkout;

import android.app.Activity;

/**
 * On the UI thread, pauses the controller's launcher when one is set and then reports success, so
 * success is sent whether or not a launcher exists.
 */
class ResumeListener implements ActivityTasks.ActivityAction {
    private JsBridge.ErrorCallback callback;
    private ResumeHandler handler;

    ResumeListener(ResumeHandler handler, JsBridge.ErrorCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run(Activity activity) throws Exception {
        if (handler.outer.launcher != null) {
            handler.outer.launcher.pause();
        }

        callback.onSuccess(null);
    }
}
