package com.pelvinex.checkout.event.address;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when a shipping address was saved for a new or onboarding user.
 */
public class AddShippingAddressOnboardingSuccessEvent extends VmeEvent {
}
