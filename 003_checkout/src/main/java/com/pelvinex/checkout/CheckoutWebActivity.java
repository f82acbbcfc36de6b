/*
 * Full-screen WebView activity that loads a page passed in its launch extras and closes itself
 * when a completion event arrives on EventBus. onCreate reads the extras, enables JavaScript and
 * subscribes finishListener, and onDestroy removes that subscription using a key built the same
 * way. Between onStart and onStop, the id held in checkoutUrl is marked as launched with
 * VisaCheckoutSdk, and onStop clears every launched id.
 */
package com.pelvinex.checkout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CheckoutWebActivity extends Activity {
    private String checkoutUrl;
    /**
     * EventBus fires this listener; it ignores the event value and finishes this activity.
     */
    private Callback finishListener = new Callback() {
        @Override
        public final void onComplete(Object obj) {
            CheckoutWebActivity.this.finish();
        }
    };
    private static int seed;

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebView webView = new WebView(this);
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        // With no extras the activity keeps its empty WebView, registers no listener and leaves
        // checkoutUrl null.
        if (extras == null) {
            return;
        }
        String str = extras.getString(decryptString(true, "", 276, 2, 14).intern());
        this.checkoutUrl = extras.getString(decryptString(true, "", 275, 12, 15).intern());
        // Only the second extra is required; if it is missing, creation aborts with
        // IllegalArgumentException.
        if (this.checkoutUrl == null) {
            throw new IllegalArgumentException();
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
        webView.loadUrl(str);
        EventBus.register(decryptString(false, "", 276, 11, 27).intern(), this.finishListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        VisaCheckoutSdk.setAlreadyLaunched(this.checkoutUrl);
    }

    @Override
    protected void onStop() {
        VisaCheckoutSdk.clearAlreadyLaunchedIds();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // This must use the same key as the register call in onCreate, or finishListener is not
        // removed.
        EventBus.unregister(decryptString(false, "", 276, 11, 27).intern(), this.finishListener);
        super.onDestroy();
    }

    // Decodes an obfuscated string constant: shift, rotate, then optionally reverse.
    static String decryptString(boolean reverse, String str, int offset, int rotation, int length) {
        char[] source = str != null ? str.toCharArray() : null;
        char[] result = new char[length];
        // Each output char is the source char plus offset minus seed, truncated to 16 bits by the
        // cast, so str must supply at least length chars.
        for (int pos = 0; pos < length; pos++) {
            result[pos] = (char) (offset + source[pos]);
            result[pos] -= seed;
        }
        // This rotates left by rotation places: with length 5 and rotation 2, [a b c d e] becomes
        // [c d e a b], and rotation must not exceed length.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int pos = 0; pos < length; pos++) {
                reversed[pos] = result[length - pos - 1];
            }
            result = reversed;
        }
        return new String(result);
    }

    static {
        seed = 173;
    }
}
