/*
 * Carries a coupon's name, code and CheckoutRequest terms as three independent mutable fields with
 * plain getters and setters. Nothing is checked or derived, so each field reads null until it is
 * set.
 */
package com.pelvinex.checkout.payment;

import com.pelvinex.checkout.model.CheckoutRequest;

public final class Coupon {

	private String name;
	private String code;
	private CheckoutRequest terms;

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public final String getCode() {
		return this.code;
	}

	public final void setCode(String value) {
		this.code = value;
	}

	public final CheckoutRequest getTerms() {
		return this.terms;
	}

	public final void setTerms(CheckoutRequest value) {
		this.terms = value;
	}

}
