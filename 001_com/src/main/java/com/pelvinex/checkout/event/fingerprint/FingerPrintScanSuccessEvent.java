/*
 * Marker event with no data, signalling that a fingerprint scan succeeded.
 */
package com.pelvinex.checkout.event.fingerprint;

import com.pelvinex.checkout.event.VmeEvent;

public class FingerPrintScanSuccessEvent extends VmeEvent {
}
