package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

/**
 * Stand-in for Samsung Pass (no registry serves it). The Pass service is not part of the stand-in,
 * so it reports every feature as absent and callers take the Android fingerprint path.
 */
public class Spass {

    public static final int DEVICE_FINGERPRINT = 0;

    private boolean initialized;

    public void initialize(final Context context) throws SsdkUnsupportedException {
        if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException("Samsung Pass needs a Samsung device",
                    SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        initialized = true;
    }

    /**
     * No feature is present; the call before initialize is refused as with the SDK.
     */
    public boolean isFeatureEnabled(final int type) {
        if (!initialized) {
            throw new IllegalStateException("Spass is not initialized");
        }
        return false;
    }
}
