/*
 * Base response holding a status and an error response, both null until set. Subclasses such as
 * EncPaymentDataResponse add their own payload fields.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class Response {

    private static final long serialVersionUID = 66436L;

    private ResponseStatus responseStatus;
    /**
     * Nothing links this field to responseStatus; a caller sets each one.
     */
    private ErrorResponse errorResponse;

    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ErrorResponse getErrorResponse() {
        return errorResponse;
    }

    public void setErrorResponse(ErrorResponse errorResponse) {
        this.errorResponse = errorResponse;
    }
}
