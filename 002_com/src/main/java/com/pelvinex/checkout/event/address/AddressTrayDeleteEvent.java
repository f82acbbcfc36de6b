/*
 * VmeEvent holding a selected ExtendedProfile together with its flow data, both final. The
 * constructor also writes the given Context into the inherited context field.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public class AddressTrayDeleteEvent extends VmeEvent {

    private final ExtendedProfile mSelectedAddress;
    private final AuthenticatedUserFlowData mFlowData;

    public AddressTrayDeleteEvent(AuthenticatedUserFlowData flowData, ExtendedProfile selectedAddress, Context context) {
        mSelectedAddress = selectedAddress;
        mFlowData = flowData;
        // context is not declared in this class, so this assigns the field inherited from
        // VmeEvent. No getter for it is defined here.
        this.context = context;
    }

    public ExtendedProfile getSelectedAddress() {
        return mSelectedAddress;
    }

    public AuthenticatedUserFlowData getFlowData() {
        return mFlowData;
    }
}
