/*
 * Web controller that takes its Android context from the wrapped WebView and uses a user agent
 * string built by DeviceUtils as its session key.
 */
package com.pelvinex.checkout;

import android.content.Context;
import android.webkit.WebView;

final class WebViewContext extends BaseWebController {
    public WebViewContext(WebView webView) {
        super(webView);
    }

    @Override
    protected final Context getContext2() {
        return getWebView().getContext();
    }

    @Override
    protected final String getSessionKey() {
        return DeviceUtils.buildUserAgent(getWebView(), true);
    }
}
