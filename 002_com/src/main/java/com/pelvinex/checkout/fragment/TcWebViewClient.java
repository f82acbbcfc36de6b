/*
 * Tracks page loads in the terms WebView to drive the fragment's progress loader and error
 * message. Each page start sets pageLoading and posts a PageTimeoutTask that reads the flag thirty
 * seconds later; a finished page clears the flag, so the late task does nothing. Load errors show
 * the error and hide the loader at once.
 */
package com.pelvinex.checkout.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

final class TcWebViewClient extends WebViewClient {
    /**
     * Starts true, so a timeout that fires before any page finishes counts as a failure. It is set
     * to false on finish and back to true when a page starts.
     */
    boolean pageLoading = true;
    final UpdateTcFragment fragment;
    /**
     * Handler() binds to the looper of the thread that builds this client, the UI thread in
     * onCreateView, so the timeout tasks run on that thread.
     */
    private final Handler timeoutHandler = new Handler();

    TcWebViewClient(final UpdateTcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        // Each page start cancels the check of the page before and posts its own.
        pageLoading = true;
        // Passing null removes every pending callback on this handler, so at most one timeout
        // waits; a redirect at 20 s moves the deadline from 30 s to 50 s.
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(new PageTimeoutTask(TcWebViewClient.this), 30000L);
        UpdateTcFragment.getVisaActivity().setProgressBarLoaderVisibility(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        new StringBuilder().append(decode( lookupBytes[21], lookupBytes[0], lookupBytes[0] & 5)).append(error);
        UpdateTcFragment.getVisaActivity().setProgressBarLoaderVisibility(false);
        if (decode(-lookupBytes[20], -lookupBytes[20] | 33, lookupBytes[21]).contains(decode(-lookupBytes[20], -lookupBytes[20] | 33, lookupBytes[21]))) {
            // In this branch the error is shown and the base WebViewClient handling runs, which
            // cancels the load.
            fragment.showError(VisaActivity.getInstance().getString(R.string.error_something_went_wrong));
            super.onReceivedSslError(view, handler, error);
        } else {
            handler.proceed();
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        decode( -lookupBytes[17], lookupBytes[21], lookupBytes[21] + 1);
        decode( lookupBytes[0], lookupBytes[21], lookupBytes[21] | 72);
        fragment.showError(VisaActivity.getInstance().getString(R.string.error_something_went_wrong));
        UpdateTcFragment.getVisaActivity().setProgressBarLoaderVisibility(false);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        decode( -lookupBytes[12], lookupBytes[40], seed & 7);
        // The pending timeout is left in place; it still fires and finds the flag false.
        pageLoading = false;
        UpdateTcFragment.getVisaActivity().setProgressBarLoaderVisibility(false);
        super.onPageFinished(view, url);
    }

    private static final byte[] lookupBytes = {19,-25,-24,17,-7,-2,6,-22,13,-22,6,-11,-4,-4,25,-22,-11,-3,26,-40,-10,0,-15,6,-2,
            -4,37,21,-4,23,-24,-3,-7,-9,-18,12,-4,12,-37,2,34,-50,-5,-2,-8,51,21,-4,23,-24,-3,-7,-9,-18,12,-4,26,-50,-5,-2,-8,51,21};
    private static int seed = 249;
    /**
     * Builds an interned string of 20 - size bytes: the first is 112 - gap, and each later one is
     * the previous minus (lookupBytes[++offset] + 5), with offset starting at 46 - shift.
     */
    private static  String decode( int size, int shift, int gap )
    {
        final byte[] buffer = lookupBytes;
        int end = 20 - size;
        int value = 112 - gap;
        int offset = 46 - shift;
        byte[] array = new byte[ end ];
        int i = 0;
        --end;
        for ( ;;)
        {
            array[ i ] = (byte) value;
            if ( i == end ) break;

            value -= buffer[ ++offset ] + 5;
            i++;
        }
        return new String( array, 0 ).intern();
    }
}
