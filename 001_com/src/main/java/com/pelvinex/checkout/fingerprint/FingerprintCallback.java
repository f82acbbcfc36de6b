/*
 * Result callback: onSuccess, or onFailure carrying a FingerPrintScanFailureEvent.
 */
package com.pelvinex.checkout.fingerprint;

import com.pelvinex.checkout.event.fingerprint.FingerPrintScanFailureEvent;

public interface FingerprintCallback {
    void onSuccess();
    void onFailure(FingerPrintScanFailureEvent failureEvent);
}
