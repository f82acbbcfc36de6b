/*
 * Public mutable result fields. is3dsSuccess is false and payloadFrom3ds is null until a sender
 * sets them.
 */
package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

public class ThreeDSFlowFinishedEvent extends VmeEvent {
    public boolean is3dsSuccess;
    public String payloadFrom3ds = null;
}
