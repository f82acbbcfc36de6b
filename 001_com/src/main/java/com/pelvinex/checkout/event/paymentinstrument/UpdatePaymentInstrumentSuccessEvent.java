package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when an edited card was saved.
 */
public class UpdatePaymentInstrumentSuccessEvent extends VmeEvent {
}
