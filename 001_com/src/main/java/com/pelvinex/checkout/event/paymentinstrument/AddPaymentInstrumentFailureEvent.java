package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when adding a card failed. The error text travels in the message.
 */
public class AddPaymentInstrumentFailureEvent extends VmeEvent {
}
