package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when a card was added for a signed-in user.
 */
public class AddPISignInSuccessEvent extends VmeEvent {
}
