/*
 * Mutable container for the parts of a payment request: identifiers, currency, a RequestHeader, a
 * raw ArrayMap of parameters, a status code and a CheckoutRequest carrying error information. Most
 * fields have only setters here, so this class can read back just the session ID, status and error
 * info. Object fields stay null and status stays 0 until their setters run.
 */
package com.pelvinex.checkout.storage;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;
import com.pelvinex.checkout.walletservices.external.common.RequestHeader;

public final class PaymentRequestData {
    private String transactionId;
    private CheckoutRequest errorInfo;
    private String currency;
    private RequestHeader responseHandler;
    private int status;
    /**
     * Raw ArrayMap, so neither key nor value types are checked here.
     */
    private ArrayMap parameters;
    private String sessionId;
    
    public final void setCurrency(String currency) {
        this.currency = currency;
    }
    
    public final void setTransactionId(String refId) {
        this.transactionId = refId;
    }
    
    public final void setResponseHandler(RequestHeader responseHandler) {
        this.responseHandler = responseHandler;
    }
    
    public final String getSessionId() {
        return this.sessionId;
    }
    
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
    
    public final int getStatus() {
        return this.status;
    }
    
    public final void setStatus(int status) {
        this.status = status;
    }
    
    public final void setParameters(ArrayMap parameters) {
        this.parameters = parameters;
    }
    
    public final CheckoutRequest getErrorInfo() {
        return this.errorInfo;
    }
    
    public final void setErrorInfo(CheckoutRequest errorInfo) {
        this.errorInfo = errorInfo;
    }
}
