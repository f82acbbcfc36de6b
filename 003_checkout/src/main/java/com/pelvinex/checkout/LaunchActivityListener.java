/*
 * Starts the checkout screen for the current session, at most once until the launched flag is
 * reset. It marks the controller launched, activates the web view, passes the session's launch URL
 * and data in the intent, then reports success.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.Intent;

class LaunchActivityListener implements ActivityTasks.ActivityAction {
    private JsBridge.ErrorCallback callback;
    private JsLaunchHandler handler;

    LaunchActivityListener(JsLaunchHandler handler, JsBridge.ErrorCallback errorCallback) {
        this.handler = handler;
        this.callback = errorCallback;
    }

    @Override
    public void run(Activity activity) throws Exception {
        // The launched flag blocks a second launch; runOnUiCallback clears it only when a session
        // also exists, which finishes that session's activity.
        if (handler.outer.launched) {
            callback.onFailure(decodeString("").intern());
        } else {
            // The flag is set before startActivity, so a repeat request fails even if this launch
            // throws afterwards.
            handler.outer.launched = true;
            if (handler.outer.webView instanceof CheckoutWebView) {
                ((CheckoutWebView) handler.outer.webView).setActive(true);
            }
            Intent intent = new Intent(activity, CheckoutWebViewActivity.class);
            // Needs a session built by SessionInitTask; when session is null this dereference
            // throws out of run.
            intent.putExtra(decodeString("").intern(), handler.outer.session.getLaunchUrl());
            intent.putExtra(decodeString("").intern(), handler.outer.session.getLaunchData());
            activity.startActivity(intent);
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Shared by every decodeString call and folded into each character after the seed term.
     */
    private static long key = 7992003802362208674L;

    // The first character seeds a position-dependent XOR over the remaining characters.
    static String decodeString(String str) {
        char[] charArray = str.toCharArray();
        char c = charArray[0];
        char[] out = new char[charArray.length - 1];
        for (int i = 1; i < charArray.length; i++) {
            out[i - 1] = (char) (charArray[i] ^ ((long) (i * c)) ^ key);
        }
        return new String(out);
    }
}
