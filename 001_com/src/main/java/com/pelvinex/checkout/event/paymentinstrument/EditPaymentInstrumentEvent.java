package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the edit screen of the card with the given id.
 */
public class EditPaymentInstrumentEvent extends VmeEvent {

    private final String paymentInstrumentId;

    public EditPaymentInstrumentEvent(final String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }
}
