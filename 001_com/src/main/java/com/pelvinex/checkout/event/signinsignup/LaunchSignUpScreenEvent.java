package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the sign-up screen.
 */
public class LaunchSignUpScreenEvent extends VmeEvent {
}
