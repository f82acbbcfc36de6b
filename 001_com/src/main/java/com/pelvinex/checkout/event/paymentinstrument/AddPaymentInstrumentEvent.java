package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the add payment method screen.
 */
public class AddPaymentInstrumentEvent extends VmeEvent {
}
