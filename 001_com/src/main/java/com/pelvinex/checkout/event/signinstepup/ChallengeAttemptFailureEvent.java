package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when a challenge attempt failed. The error text travels in the message.
 */
public class ChallengeAttemptFailureEvent extends VmeEvent {

    public ChallengeAttemptFailureEvent(final String message) {
        setMessage(message);
    }
}
