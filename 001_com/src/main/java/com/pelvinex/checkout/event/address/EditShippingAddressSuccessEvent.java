package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when an edited shipping address was saved.
 */
public class EditShippingAddressSuccessEvent extends VmeEvent {
}
