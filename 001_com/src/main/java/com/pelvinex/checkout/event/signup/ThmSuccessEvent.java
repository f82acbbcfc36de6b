package com.pelvinex.checkout.event.signup;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when device profiling has finished or timed out, so initialization can go on.
 */
public class ThmSuccessEvent extends VmeEvent {
}
