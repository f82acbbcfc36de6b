/*
 * A code and description pair. OrderDetails reads a card's expiry month from the code and its year
 * from the description.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class Reference {

	private String code;
	private String description;

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
	
}
