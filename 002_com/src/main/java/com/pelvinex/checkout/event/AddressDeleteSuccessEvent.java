package com.pelvinex.checkout.event;

import com.pelvinex.checkout.storage.CheckoutSession;

/**
 * Carries only the session, not the deleted address. Does not extend VmeEvent.
 */
public class AddressDeleteSuccessEvent {

    private CheckoutSession flowData;

    public AddressDeleteSuccessEvent(CheckoutSession flowData) {
        this.flowData = flowData;
    }

    public CheckoutSession getFlowData() {
        return flowData;
    }
}
