package com.pelvinex.checkout.event;

import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;

/**
 * Carries the address built from the details of a place the user picked from the suggestions.
 */
public class GooglePlacesDetailsSuccessEvent extends VmeEvent {

    private final NewAddress address;

    public GooglePlacesDetailsSuccessEvent(final NewAddress address) {
        this.address = address;
    }

    public NewAddress getAddress() {
        return address;
    }
}
