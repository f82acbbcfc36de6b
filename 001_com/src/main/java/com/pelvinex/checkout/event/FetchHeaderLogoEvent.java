package com.pelvinex.checkout.event;

/**
 * Asks for the merchant banner at imageUrl to be loaded, using the inherited context.
 */
public class FetchHeaderLogoEvent extends VmeEvent {

    /**
     * Public and mutable; the sender sets it and the context before posting.
     */
    public String imageUrl;
}
