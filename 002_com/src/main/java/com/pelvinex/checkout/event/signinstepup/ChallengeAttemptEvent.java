package com.pelvinex.checkout.event.signinstepup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Sign in step-up flow challenge attempt event.
 */
public class ChallengeAttemptEvent extends VmeEvent {

    /**
     * Public and mutable; null until the sender assigns it.
     */
    public String json;

}
