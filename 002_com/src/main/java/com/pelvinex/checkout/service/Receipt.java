/*
 * Holds a receipt id, a description, an OrderDetails payload and a ProfileData detail, all null
 * until set. The detail has no setter. clearDetail is the only method that writes it, and it
 * always writes null.
 */
package com.pelvinex.checkout.service;

import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

public final class Receipt {

	private String receiptId;
	private ProfileData detail;
	private OrderDetails payload;
	private String description;

	public final String getReceiptId() {
		return this.receiptId;
	}

	public final void setReceiptId(String value) {
		this.receiptId = value;
	}

	public final OrderDetails getPayload() {
		return this.payload;
	}

	public final void setPayload(OrderDetails value) {
		this.payload = value;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String value) {
		this.description = value;
	}

	public final void clearDetail() {
		this.detail = null;
	}

}
