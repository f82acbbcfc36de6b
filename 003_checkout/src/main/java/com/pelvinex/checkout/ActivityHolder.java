package com.pelvinex.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.WebView;

/**
 * The WebView a manual checkout keeps its host page in. It is made on the merchant's activity and
 * never shown: the page only talks to the SDK until the merchant opens the checkout.
 */
final class ActivityHolder extends WebView {

    @SuppressLint({"SetJavaScriptEnabled"})
    ActivityHolder(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
