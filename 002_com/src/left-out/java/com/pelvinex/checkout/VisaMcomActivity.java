/*
 * Sets up the activity that hosts the pay now screen: after the superclass has created it, it
 * applies a framework theme on Honeycomb or later, then loads resources, sending any
 * IllegalAccessException to the crash reporter so that creation still finishes.
 */
package com.pelvinex.checkout;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import com.pelvinex.checkout.address.CrashReporter;

/**
 * Activity hosting the pay now screen; started through the intent built by VisaMcomLibrary.
 */
public final class VisaMcomActivity extends VisaActivity {

    public static final String TAG = VisaMcomActivity.class.getSimpleName();

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setSdkTheme is marked for Honeycomb, so on older devices the activity keeps its default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setSdkTheme();
        }
        try {
            ResourceLoader.load(getResources());
        } catch (IllegalAccessException e) {
            CrashReporter.getInstance().reportError(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setSdkTheme() {
        // framework theme resource id
        setTheme(16973934);
    }
}
