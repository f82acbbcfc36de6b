/*
 * Holds one postal address as a mutable bean on top of the inherited detail fields. Every field
 * starts null and each setter stores its argument as given, with no checks, trimming or
 * formatting, so callers decide which parts are required and how they are written. Country is the
 * only field not held as free text.
 */
package com.pelvinex.checkout.model;

import com.pelvinex.checkout.utils.Country;

/**
 * Inherits id, title, subtitle, notes and role from BaseDetails; the address lines, city, postal
 * code, country, region, county and district live here.
 */
public final class AddressDetails extends BaseDetails {
	private String line1;
	private String line2;
	private String city;
	private String postalCode;
	private Country country;
	/**
	 * Region, county and district are separate free-text levels; nothing ties them to the country
	 * or to one another, so any mix may be set.
	 */
	private String region;
	private String county;
	private String district;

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

	public final Country getCountry() {
		return country;
	}

	public final void setCountry(Country country) {
		this.country = country;
	}

	public final String getRegion() {
		return region;
	}

	public final void setRegion(String region) {
		this.region = region;
	}

	public final String getCounty() {
		return county;
	}

	public final void setCounty(String county) {
		this.county = county;
	}

	public final String getDistrict() {
		return district;
	}

	public final void setDistrict(String district) {
		this.district = district;
	}
}
