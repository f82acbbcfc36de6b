package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the string resource id of the error that made the user name look-up fail.
 */
public class UserNameLookUpFailedEvent extends VmeEvent {

    private final int errorResourceId;

    public UserNameLookUpFailedEvent(final int errorResourceId) {
        this.errorResourceId = errorResourceId;
    }

    public int getErrorResourceId() {
        return errorResourceId;
    }
}
