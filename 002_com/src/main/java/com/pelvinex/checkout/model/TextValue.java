/*
 * Wraps a single nullable string value in a mutable holder.
 */
package com.pelvinex.checkout.model;

public final class TextValue {

	private String value;

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
