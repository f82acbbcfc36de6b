/*
 * Runs thirty seconds after a page starts loading in the terms WebView; if that client still marks
 * a page as loading, it shows the generic error and hides the loader, switching to the UI thread
 * for those view calls.
 */
package com.pelvinex.checkout.fragment;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;

final class PageTimeoutTask implements Runnable {
    final TcWebViewClient webClient;

    PageTimeoutTask(final TcWebViewClient webViewClient) {
        webClient = webViewClient;
    }

    @Override
    public final void run() {
        if (webClient.pageLoading) {
            VisaActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    webClient.fragment.showError(VisaActivity.getInstance().getString(R.string.error_something_went_wrong));
                    VisaActivity.getInstance().setProgressBarLoaderVisibility(false);
                }
            });
        }
    }
}
