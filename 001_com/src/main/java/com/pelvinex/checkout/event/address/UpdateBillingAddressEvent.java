package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the edit-billing-address screen from the add payment method screen.
 */
public class UpdateBillingAddressEvent extends VmeEvent {
}
