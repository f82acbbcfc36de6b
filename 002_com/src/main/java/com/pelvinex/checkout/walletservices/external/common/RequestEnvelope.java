/*
 * Wraps one CheckoutRequest. ContactRequest extends it to add contact fields.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class RequestEnvelope {
	
	private CheckoutRequest request;

	public final CheckoutRequest getRequest() {
		return request;
	}

	public final void setRequest(CheckoutRequest request) {
		this.request = request;
	}
}
