/*
 * A person's first and last name, each null until set.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class PersonName {

	private String first;
	private String last;

	public final String getFirst() {
		return first;
	}

	public final void setFirst(String first) {
		this.first = first;
	}

	public final String getLast() {
		return last;
	}

	public final void setLast(String last) {
		this.last = last;
	}
	
}
