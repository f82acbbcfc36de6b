/*
 * Adds a free-text key and value pair to BaseRecord's fields; CheckoutPayload, LoginResponse and
 * SectionDetails build on it.
 */
package com.pelvinex.checkout.model;

public class DetailBase extends BaseRecord {

	private String key;
	private String value;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}
}
