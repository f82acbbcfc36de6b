/*
 * Base for login events that stores the Delivery given to its constructor. LoginChallengeEvent and
 * LoginAcceptTermsEvent reach this field only through super(loginResponse) and getLoginResponse.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.payment.Delivery;

/**
 * Sign in status events.
 */
public class LoginStatusEvent extends VmeEvent {

    private Delivery loginResponse;

    public LoginStatusEvent(Delivery loginResponse) {
        this.loginResponse = loginResponse;
    }

    public Delivery getLoginResponse() {
        return loginResponse;
    }
}
