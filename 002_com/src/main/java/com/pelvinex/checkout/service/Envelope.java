package com.pelvinex.checkout.service;

import com.pelvinex.checkout.response.ResponseStatus;
import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;
import com.pelvinex.checkout.walletservices.external.common.RequestEnvelope;

/**
 * Pairs a SessionState request with an error response and the merchant status. All start null,
 * and getRequest2 returns the request field.
 */
public final class Envelope extends RequestEnvelope {

	private SessionState request;
	private CheckoutRequest response;
	private ResponseStatus status;

	public final SessionState getRequest2() {
		return this.request;
	}

	public final void setRequest(SessionState value) {
		this.request = value;
	}

	public final CheckoutRequest getResponse() {
		return this.response;
	}

	public final void setResponse(CheckoutRequest value) {
		this.response = value;
	}

	public final ResponseStatus getStatus() {
		return this.status;
	}

	public final void setStatus(ResponseStatus value) {
		this.status = value;
	}

	/**
	 * The merchant header of the request, or null when no request or header came back.
	 */
	public final SessionState.Detail getMerchantHeader() {
		return this.request == null ? null : this.request.getDetail();
	}

}
