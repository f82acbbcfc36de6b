package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when cancelling the checkout intent on the server failed.
 */
public class CancelIntentFailureEvent extends VmeEvent {
}
