/*
 * Holds a single string value, null until set.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class Token {

	private String value;

	public final String getValue() {
		return value;
	}
	
	public final void setValue(String value) {
		this.value = value;
	}	
}
