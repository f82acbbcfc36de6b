/*
 * Event reporting a failed fingerprint scan, tagged with an int failure type.
 */
package com.pelvinex.checkout.event.fingerprint;

import com.pelvinex.checkout.event.VmeEvent;

public class FingerPrintScanFailureEvent extends VmeEvent {

    public static final int STATUS_USER_CANCELLED = 1;

    public static final int STATUS_AUTHENTICATION_FAILED = 2;

    public int failureType;

    /**
     * Stores any int unchecked, not just the two STATUS constants.
     */
    public FingerPrintScanFailureEvent(final int type) {
        failureType = type;
    }
}
