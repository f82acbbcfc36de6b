package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when a card was added for a new or onboarding user.
 */
public class AddPIOnboardingSuccessEvent extends VmeEvent {
}
