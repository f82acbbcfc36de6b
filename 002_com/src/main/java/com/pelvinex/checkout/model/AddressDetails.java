package com.pelvinex.checkout.model;

/**
 * Inherits id, title, subtitle, notes and role from BaseDetails; only the address lines, city and
 * postal code live here.
 */
public final class AddressDetails extends BaseDetails {
	private String line1;
	private String line2;
	private String city;
	private String postalCode;

	public final String getLine1() {
		return line1;
	}

	public final void setLine1(String line1) {
		this.line1 = line1;
	}

	public final String getLine2() {
		return line2;
	}

	public final void setLine2(String line2) {
		this.line2 = line2;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getPostalCode() {
		return postalCode;
	}

	public final void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
}
