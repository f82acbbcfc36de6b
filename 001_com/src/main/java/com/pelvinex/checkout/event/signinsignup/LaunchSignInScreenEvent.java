package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.InvokeSignInScreenEvent;

/**
 * Asks for the sign-in screen.
 */
public class LaunchSignInScreenEvent extends InvokeSignInScreenEvent {

    /**
     * The user id, when known, is filled into the sign-in screen; null leaves it empty.
     */
    public LaunchSignInScreenEvent(final String userId) {
        super(userId);
    }
}
