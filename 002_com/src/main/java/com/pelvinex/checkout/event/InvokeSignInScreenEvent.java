/*
 * VmeEvent carrying a user id fixed at construction, plus a lookup that maps the runtime type to
 * one of two event class names.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signup.UserNameLookUpPresentEvent;

public class InvokeSignInScreenEvent extends VmeEvent {
    private final String mUserId;

    public InvokeSignInScreenEvent(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * An instance of UserNameLookUpPresentEvent yields that class's simple name. Any other
     * instance, including a plain InvokeSignInScreenEvent, yields LaunchSignInScreenEvent's simple
     * name.
     */
    public String getSimpleName() {
        if(this == null) {
            return null;
        } else if (this instanceof UserNameLookUpPresentEvent) {
            return UserNameLookUpPresentEvent.class.getSimpleName();
        }
        return LaunchSignInScreenEvent.class.getSimpleName();
    }
}
