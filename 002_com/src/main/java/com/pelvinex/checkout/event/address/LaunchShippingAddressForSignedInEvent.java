package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the add-shipping-address screen for a signed-in user.
 */
public class LaunchShippingAddressForSignedInEvent extends VmeEvent {
}
