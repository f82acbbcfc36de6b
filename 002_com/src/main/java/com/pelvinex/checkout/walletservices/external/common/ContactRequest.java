/*
 * A RequestEnvelope that adds a phone number, a country code and a customer name to the wrapped
 * CheckoutRequest.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class ContactRequest extends RequestEnvelope {

	private String phone;

	private String countryCode;
	
	private PersonName customerName;

	public final PersonName getCustomerName() {
		return customerName;
	}

	public final void setCustomerName(PersonName customerName) {
		this.customerName = customerName;
	}
	public final String getPhone() {
		return phone;
	}

	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final String getCountryCode() {
		return countryCode;
	}

	public final void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}
}
