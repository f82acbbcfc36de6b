package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Carries the error text of a shipping address that could not be saved.
 */
public class AddShippingAddressFailureEvent extends VmeEvent {

    private final String errMsg;

    public AddShippingAddressFailureEvent(final String errMsg) {
        this.errMsg = errMsg;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
