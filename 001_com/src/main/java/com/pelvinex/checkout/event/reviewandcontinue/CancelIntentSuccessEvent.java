package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when the checkout intent was cancelled on the server.
 */
public class CancelIntentSuccessEvent extends VmeEvent {
}
