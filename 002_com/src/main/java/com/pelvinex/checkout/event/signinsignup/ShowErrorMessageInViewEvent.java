package com.pelvinex.checkout.event.signinsignup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries an error text, in the message, for the current screen to show.
 */
public class ShowErrorMessageInViewEvent extends VmeEvent {
}
