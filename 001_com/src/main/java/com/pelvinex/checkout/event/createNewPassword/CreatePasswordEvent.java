package com.pelvinex.checkout.event.createNewPassword;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the create-password screen after a reset code was verified.
 */
public class CreatePasswordEvent extends VmeEvent {
}
