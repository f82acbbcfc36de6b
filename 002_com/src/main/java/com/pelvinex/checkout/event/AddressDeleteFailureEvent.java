/*
 * Immutable pairing of an AuthenticatedUserFlowData with one ExtendedProfile address. Both final
 * fields are set once by the constructor and are only read afterwards, through the two getters.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public class AddressDeleteFailureEvent {

    private final ExtendedProfile address;
    private final AuthenticatedUserFlowData flowData;

    /**
     * Argument order is flow data first, address second, which is the reverse of the field
     * declarations.
     */
    public AddressDeleteFailureEvent(AuthenticatedUserFlowData flowData,  final ExtendedProfile address) {
        this.address = address;
        this.flowData = flowData;
    }

    public ExtendedProfile getAddress() {
        return address;
    }

    public AuthenticatedUserFlowData getFlowData() {
        return flowData;
    }
}
