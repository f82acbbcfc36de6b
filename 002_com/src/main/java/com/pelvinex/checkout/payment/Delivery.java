/*
 * Groups a reference, an ActionResult account, a SectionDetails address, a tag list, and city,
 * postal code and country strings. Each field is set on its own with no validation, and the
 * single-valued ones stay null until assigned.
 */
package com.pelvinex.checkout.payment;

import com.pelvinex.checkout.model.ActionResult;
import com.pelvinex.checkout.model.SectionDetails;

import java.util.ArrayList;

public final class Delivery {

	private String reference;
	private ActionResult account;
	private SectionDetails address;
	private ArrayList tags;
	private String city;
	private String postalCode;
	private String country;

	public final void setReference(String value) {
		this.reference = value;
	}

	public final ActionResult getAccount() {
		return this.account;
	}

	public final void setAccount(ActionResult value) {
		this.account = value;
	}

	public final SectionDetails getAddress() {
		return this.address;
	}

	public final void setAddress(SectionDetails value) {
		this.address = value;
	}

	/**
	 * Creates the tag list on the first call and returns that same instance afterwards, so it is
	 * never null and callers add tags to it directly.
	 */
	public final ArrayList getTags() {

		if (this.tags == null) {
			this.tags = new ArrayList();
		}
		return this.tags;
	}

	public final String getCity() {
		return this.city;
	}

	public final void setCity(String value) {
		this.city = value;
	}

	public final void setPostalCode(String value) {
		this.postalCode = value;
	}

	public final String getCountry() {
		return this.country;
	}

	public final void setCountry(String value) {
		this.country = value;
	}

}
