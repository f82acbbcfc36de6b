/*
 * Opens the checkout activity, applies a framework theme on Honeycomb and later, and verifies the
 * XML resources before continuing.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvinex.checkout.address.CrashReporter;

public final class VisaMcomActivity extends VisaActivity {
    public static final String TAG = VisaMcomActivity.class.getSimpleName();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
            setSdkTheme();
        }

        Runnable runnable = new Runnable() {

            @Override
            public final void run() {
                try {
                    ResourceVerifier.verifyAllResources(getResources());
                } catch (IllegalAccessException ex) {
                    // A mismatch is sent to CrashReporter and not rethrown, so the activity keeps
                    // running.
                    CrashReporter.getInstance().reportError(ex);
                }
            }
        };
        // run() is called directly, so verification happens synchronously on the thread running
        // onCreate.
        runnable.run();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSdkTheme() {
        setTheme(16973934);
    }

}
