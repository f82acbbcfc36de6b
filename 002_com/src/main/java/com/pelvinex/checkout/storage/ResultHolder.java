/*
 * Pairs a CheckoutRequest payload with a message string; both are plain mutable fields that stay
 * null until their setters run.
 */
package com.pelvinex.checkout.storage;

import com.pelvinex.checkout.model.CheckoutRequest;

public final class ResultHolder {
    private CheckoutRequest payload;
    private String message;
    
    public final CheckoutRequest getPayload() {
        return this.payload;
    }

    public final void setPayload(CheckoutRequest payload) {
        this.payload = payload;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

}
