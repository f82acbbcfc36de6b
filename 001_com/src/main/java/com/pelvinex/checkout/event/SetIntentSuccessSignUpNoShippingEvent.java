package com.pelvinex.checkout.event;

/**
 * Posted when the checkout intent was set for a new user who has no shipping address yet.
 */
public class SetIntentSuccessSignUpNoShippingEvent extends VmeEvent {
}
