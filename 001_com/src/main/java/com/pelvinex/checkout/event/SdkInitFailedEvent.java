package com.pelvinex.checkout.event;

/**
 * Sticky event posted when SDK initialization failed. It tells whether the payment button
 * should be locked and whether initialization will be retried.
 */
public class SdkInitFailedEvent extends VmeEvent {

    /**
     * Public and mutable; the sender sets both flags before posting the event sticky.
     */
    public boolean isButtonLocked;
    public boolean shouldRetryInitAgain;
}
