package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when setting the checkout intent failed during sign up.
 */
public class SetIntentFailureSignUpEvent extends VmeEvent {
}
