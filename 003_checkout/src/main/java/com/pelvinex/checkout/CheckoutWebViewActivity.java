package com.pelvinex.checkout;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the preloaded checkout page. The page's launch message starts it with two channel keys
 * (see {@link LaunchActivityListener}): on the first the activity hands itself over, and the
 * page's WebView moves into it; on the second it tells the page that it has closed.
 */
public class CheckoutWebViewActivity extends Activity {
    private String closeKey;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        String attachKey = extras.getString(LaunchActivityListener.decodeString("").intern());
        this.closeKey = extras.getString(LaunchActivityListener.decodeString("").intern());
        EventBus.dispatch(attachKey, this);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            EventBus.dispatch(this.closeKey, null);
        }
        super.onDestroy();
    }
}
