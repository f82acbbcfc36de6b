package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.InvokeSignInScreenEvent;

/**
 * Posted when the user name entered for sign up already has an account, so the sign-in screen
 * is shown for it instead.
 */
public class UserNameLookUpPresentEvent extends InvokeSignInScreenEvent {

    public UserNameLookUpPresentEvent(final String userName) {
        super(userName);
    }
}
