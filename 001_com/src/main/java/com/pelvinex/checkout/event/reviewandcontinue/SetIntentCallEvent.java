package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks the intent manager to set the checkout intent on the server.
 */
public class SetIntentCallEvent extends VmeEvent {
}
