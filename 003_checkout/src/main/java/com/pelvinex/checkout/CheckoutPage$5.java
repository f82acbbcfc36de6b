/*
 * Receives the launched Activity posted on the page's channel and moves the existing WebView into
 * it. It rebases the WebView's MutableContextWrapper on that activity and makes the WebView its
 * content. It then records the activity as the page's host and as the store's activity.
 */
package com.pelvinex.checkout;

import android.app.Activity;
import android.content.MutableContextWrapper;

final class CheckoutPage$5 implements Callback {
    private CheckoutPage owner;

    CheckoutPage$5(CheckoutPage owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Object data) {
        Activity userActivity = (Activity) data;
        ((MutableContextWrapper) owner.webView.getContext()).setBaseContext(userActivity);
        userActivity.setContentView(owner.webView);

        owner.hostContext = userActivity;
        owner.bridge.setActivity(userActivity);
    }
}
