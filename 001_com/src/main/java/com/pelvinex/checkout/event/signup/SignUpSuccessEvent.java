package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the new account was created.
 */
public class SignUpSuccessEvent extends VmeEvent {
}
