package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error that made sign up fail.
 */
public class SignUpFailedEvent extends VmeEvent {

    private final int errorResourceId;

    public SignUpFailedEvent(final int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    public int getErrorResourceId() {
        return errorResourceId;
    }
}
