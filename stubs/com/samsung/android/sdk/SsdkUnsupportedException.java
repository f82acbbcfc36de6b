package com.samsung.android.sdk;

/**
 * Stand-in for the exception of the Samsung Mobile SDK (no registry serves it) that tells a feature
 * cannot run on this device.
 */
public class SsdkUnsupportedException extends Exception {

    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int DEVICE_NOT_SUPPORTED = 1;

    private final int type;

    public SsdkUnsupportedException(final String message, final int type) {
        super(message);
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
