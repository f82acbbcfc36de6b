/*
 * Assembles an id, AuthInfo meta, an AddressDetails header, a CheckoutRequest payment, and two
 * lists of lines and notes. The single-valued fields have plain setters with no checks. The lists
 * have no setters and are reached only through their getters.
 */
package com.pelvinex.checkout.payment;

import com.pelvinex.checkout.model.AddressDetails;
import com.pelvinex.checkout.model.AuthInfo;
import com.pelvinex.checkout.model.CheckoutRequest;

import java.util.ArrayList;

public final class OrderDraft {

	private String id;
	private AuthInfo meta;
	private AddressDetails header;
	private ArrayList lines;
	private CheckoutRequest payment;
	private ArrayList notes;

	public final AddressDetails getHeader() {
		return this.header;
	}

	public final void setHeader(AddressDetails value) {
		this.header = value;
	}

	public final String getId() {
		return this.id;
	}

	public final void setId(String value) {
		this.id = value;
	}

	/**
	 * The list is created on first access, and later calls return the same list, so additions
	 * persist.
	 */
	public final ArrayList getLines() {

		if (this.lines == null) {
			this.lines = new ArrayList();
		}
		return this.lines;
	}

	public final CheckoutRequest getPayment() {
		return this.payment;
	}

	public final void setPayment(CheckoutRequest value) {
		this.payment = value;
	}

	public final ArrayList getNotes() {

		if (this.notes == null) {
			this.notes = new ArrayList();
		}
		return this.notes;
	}

	public final AuthInfo getMeta() {
		return this.meta;
	}

	public final void setMeta(AuthInfo value) {
		this.meta = value;
	}

}
