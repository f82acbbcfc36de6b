package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when saving an edited card failed. The error text travels in the message.
 */
public class UpdatePaymentInstrumentFailureEvent extends VmeEvent {

    private String errorCode;

    /**
     * Set only for the server codes that the sender passes on; null otherwise.
     */
    public void setErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
