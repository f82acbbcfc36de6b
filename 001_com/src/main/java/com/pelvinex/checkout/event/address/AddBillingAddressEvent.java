package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the add-billing-address screen from the add payment method screen.
 */
public class AddBillingAddressEvent extends VmeEvent {
}
