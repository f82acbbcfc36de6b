package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the checkout intent was set for a newly signed-up user.
 */
public class SetIntentSuccessSignUpEvent extends VmeEvent {
}
