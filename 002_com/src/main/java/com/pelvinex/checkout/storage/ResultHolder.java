package com.pelvinex.checkout.storage;

import com.pelvinex.checkout.model.ResultPayload;

/**
 * Plain holder for a payload and a message; both are null until set.
 */
public final class ResultHolder {
    private ResultPayload payload;
    private String message;
    
    public final ResultPayload getPayload() {
        return this.payload;
    }

    public final void setPayload(ResultPayload payload) {
        this.payload = payload;
    }

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

}
