package com.samsung.android.sdk;

import android.os.Build;

/**
 * Stand-in for the vendor check of the Samsung Mobile SDK (no registry serves it).
 */
public class SsdkVendorCheck {

    private SsdkVendorCheck() {
    }

    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
