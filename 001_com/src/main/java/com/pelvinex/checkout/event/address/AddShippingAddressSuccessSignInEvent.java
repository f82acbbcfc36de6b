package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when a shipping address was saved for a signed-in user.
 */
public class AddShippingAddressSuccessSignInEvent extends VmeEvent {
}
