/*
 * Immutable pair of an int error text resource id and a PaymentRequestData response, both set by
 * the constructor. Unlike LoginStatusEvent, it does not extend VmeEvent.
 */
package com.pelvinex.checkout.event.login;

import com.pelvinex.checkout.storage.PaymentRequestData;

public class LoginFailedEvent {
    private final int mErrorTextResourceId;
    private final PaymentRequestData mFailureResponse;

    public LoginFailedEvent(int errorTextResourceId, final PaymentRequestData failureResponse) {
        mErrorTextResourceId = errorTextResourceId;
        mFailureResponse = failureResponse;
    }

    public int getErrorTextResourceId() {
        return mErrorTextResourceId;
    }

    public PaymentRequestData getFailureResponse() {
        return mFailureResponse;
    }
}
