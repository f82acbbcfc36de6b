/*
 * Handles JavaScript alerts from a WebView: each alert message goes to the JavaScript interface's
 * getString, then the alert is confirmed without showing a dialog.
 */
package com.dalsalio.TrustDefenderMobile;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Wrapper class to implement WebChrome interface in a superclass-compatible way
 */

class WebChromeWrapper extends WebChromeClient {

    private final String TAG = WebChromeWrapper.class.getName();
    private final JavaScriptInterface m_jsInterface;

    public WebChromeWrapper(JavaScriptInterface jsInterface) {
        super();
        m_jsInterface = jsInterface;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
        String msg = m_jsInterface.getString(message);
        // Confirming the result lets the page's alert call return.
        result.confirm();
        // Returning true tells the WebView that the alert has been handled.
        return true;
    }

}
