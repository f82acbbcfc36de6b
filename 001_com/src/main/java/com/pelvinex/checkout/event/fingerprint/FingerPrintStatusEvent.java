/*
 * Event carrying a fingerprint status code, meant to match one of the three constants.
 */
package com.pelvinex.checkout.event.fingerprint;

import com.pelvinex.checkout.event.VmeEvent;

public class FingerPrintStatusEvent extends VmeEvent {

    public static final int FINGER_PRINT_STATUS_SUCCESS = 0;

    public static final int FINGER_PRINT_STATUS_FAILURE = 1;

    public static final int FINGER_PRINT_STATUS_USER_CANCELED = 2;

    public int status;

    /**
     * Accepts any int without checking it against the constants.
     */
    public FingerPrintStatusEvent(final int status) {
        this.status = status;
    }
}
