package com.pelvinex.checkout.event.reviewandcontinue;

import com.pelvinex.checkout.event.VmeEvent;

/**
 * Posted when updating the checkout intent failed, with the HTTP status and the server's error
 * response.
 */
public class UpdateIntentFailure extends VmeEvent {

    private final int errorCode;
    private final String cedpResponse;

    public UpdateIntentFailure(final int errorCode, final String cedpResponse) {
        this.errorCode = errorCode;
        this.cedpResponse = cedpResponse;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCedpResponse() {
        return cedpResponse;
    }
}
