package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.payment.Delivery;

/**
 * Sign in status event asking the user to accept terms.
 */
public class LoginAcceptTermsEvent extends LoginStatusEvent {

    /**
     * Adds no state. The login response is kept by LoginStatusEvent.
     */
    public LoginAcceptTermsEvent(Delivery loginResponse) {
        super(loginResponse);
    }
}
