/*
 * Holds the AuthenticatedUserFlowData handed to the constructor and returns that same reference
 * from getFlowData. Nothing in this class reassigns it.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;

public class AddressDeleteSuccessEvent {

    private AuthenticatedUserFlowData flowData;

    public AddressDeleteSuccessEvent(AuthenticatedUserFlowData flowData) {
        this.flowData = flowData;
    }

    public AuthenticatedUserFlowData getFlowData() {
        return flowData;
    }
}
