package com.pelvinex.checkout.event;

/**
 * Sticky event posted once SDK initialization has completed.
 */
public class SdkInitCompleteEvent extends VmeEvent {
}
