package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Asks for the 3-D Secure step: the ACS page to open, the payload to send to it and the brand
 * of the card being verified.
 */
public class ThreeDSFlowStartEvent extends VmeEvent {

    /**
     * Public and mutable: null until the sender assigns them.
     */
    public String acsUrl;
    public String payloadTo3ds;
    public String cardBrand;
}
