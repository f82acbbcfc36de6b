package com.pelvinex.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The WebView a merchant puts in its layout for the web checkout; {@link VisaCheckoutSdk#startCheckout}
 * loads the checkout page into it and binds it to the merchant's data. While a checkout launched
 * from it is open the view is active and takes no touches, so no second checkout starts behind
 * the open one; when the page clears the checkout the view takes touches again.
 */
public class CheckoutWebView extends WebView {

    private boolean active;

    public CheckoutWebView(Context context) {
        super(context);
        init();
    }

    public CheckoutWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckoutWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    final void setActive(boolean active) {
        this.active = active;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        return active || super.onTouchEvent(event);
    }
}
