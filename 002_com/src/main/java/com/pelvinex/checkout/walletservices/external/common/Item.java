package com.pelvinex.checkout.walletservices.external.common;

/**
 * A code plus optional details. ItemCollection.containsItem matches on the code, ignoring case.
 */
public final class Item {

	private String code;
	private AuxData details;
	
	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final AuxData getDetails() {
		return details;
	}

	public final void setDetails(AuxData details) {
		this.details = details;
	}

	/**
	 * The code under the name the writers and the 3-D Secure flow read it by.
	 */
	public final String getName() {
		return code;
	}

	public final AuxData getValue() {
		return details;
	}
}
