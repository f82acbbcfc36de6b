/*
 * LoginStatusEvent subtype with no state of its own. Its constructor only forwards the Delivery to
 * super.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.payment.Delivery;

/**
 * Sign in challenge event.
 */
public class LoginChallengeEvent extends LoginStatusEvent {


    public LoginChallengeEvent(Delivery loginResponse) {
        super(loginResponse);
    }
}
