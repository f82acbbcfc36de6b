/*
 * VmeEvent wrapping a single ExtendedProfile passed to the constructor. getAddressToUpdate returns
 * that same reference, and nothing here changes it afterwards.
 */
package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public class EditShippingAddressEvent extends VmeEvent {

    private ExtendedProfile mAddress;

    public ExtendedProfile getAddressToUpdate() {
        return mAddress;
    }

    public EditShippingAddressEvent(ExtendedProfile address) {
        mAddress = address;
    }

}
