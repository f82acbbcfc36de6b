/*
 * Holds one mutable TransactionStep reference that reads back null until setContact stores one.
 */
package com.pelvinex.checkout.payment;

import com.pelvinex.checkout.model.TransactionStep;

public final class ContactHolder {

	private TransactionStep contact;

	public final TransactionStep getContact() {
		return this.contact;
	}

	public final void setContact(TransactionStep value) {
		this.contact = value;
	}

}
