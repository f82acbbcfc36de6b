package com.pelvinex.checkout.service;

import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.walletservices.external.common.RequestEnvelope;

/**
 * Pairs a SessionState request with an EnvelopeResponse. Both start null, and getRequest2 returns
 * the request field.
 */
public final class Envelope extends RequestEnvelope {

	private SessionState request;
	private EnvelopeResponse response;

	public final SessionState getRequest2() {
		return this.request;
	}

	public final void setRequest(SessionState value) {
		this.request = value;
	}

	public final EnvelopeResponse getResponse() {
		return this.response;
	}

	public final void setResponse(EnvelopeResponse value) {
		this.response = value;
	}

}
