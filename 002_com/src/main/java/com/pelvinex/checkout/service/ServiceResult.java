/*
 * Extends RequestEnvelope with a single OrderDetails payload, which starts null and is replaced
 * wholesale by each setPayload call.
 */
package com.pelvinex.checkout.service;

import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.RequestEnvelope;

public final class ServiceResult extends RequestEnvelope {

	private OrderDetails payload;

	public final OrderDetails getPayload() {
		return this.payload;
	}

	public final void setPayload(OrderDetails value) {
		this.payload = value;
	}

}
