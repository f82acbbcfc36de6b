package com.samsung.android.sdk.pass;

import android.content.Context;

/**
 * Stand-in for the Samsung Pass fingerprint service (no registry serves it). No sensor is behind it:
 * no finger is registered and an identify request ends at once with a failed status.
 */
public class SpassFingerprint {

    /** The status an identify request of the stand-in ends with: the sensor could not be used. */
    public static final int STATUS_SENSOR_FAILED = 7;

    /**
     * Receives the progress and the end status of an identify request.
     */
    public interface IdentifyListener {

        void onFinished(int status);

        void onReady();

        void onStarted();
    }

    /**
     * The stand-in needs nothing from the context.
     */
    public SpassFingerprint(final Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    public void startIdentifyWithDialog(final Context context, final IdentifyListener listener,
            final boolean enablePassword) {
        listener.onFinished(STATUS_SENSOR_FAILED);
    }

    /**
     * An identify request of the stand-in ends at once, so none is ever left to cancel.
     */
    public void cancelIdentify() {
        throw new IllegalStateException("no identify request in progress");
    }
}
