package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the checkout intent was set for a signed-in user with cards on file.
 */
public class SetIntentSuccessSignInEvent extends VmeEvent {
}
