package com.pelvinex.checkout.walletservices.external.common;

import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;

/**
 * Adds login, an enabled flag and settings to ProfileData. settings can be set but has no getter.
 */
public class ExtendedProfile extends ProfileData {

	private String login;
	/**
	 * Starts true, so a new profile counts as enabled until it is set otherwise.
	 */
	private Boolean enabled = true;
	private VerificationStatus settings;

	public final String getLogin() {
		return login;
	}

	public final void setLogin(String login) {
		this.login = login;
	}

	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public final void setSettings(VerificationStatus settings) {
		this.settings = settings;
	}

	private String firstName;
	private String lastName;
	private String line3;
	private boolean active = true;

	public final String getFirstName() {
		return firstName;
	}

	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public final String getLastName() {
		return lastName;
	}

	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Takes a person's whole name: the part before the first space becomes the first name, the
	 * rest the last name.
	 */
	public final void setName(String name) {
		if (name == null) {
			this.firstName = null;
			this.lastName = null;
			return;
		}
		String trimmed = name.trim();
		int space = trimmed.indexOf(' ');
		if (space < 0) {
			this.firstName = trimmed;
			this.lastName = null;
		} else {
			this.firstName = trimmed.substring(0, space);
			this.lastName = trimmed.substring(space + 1).trim();
		}
	}

	/**
	 * First and last name joined by a space; the owner name when neither is set.
	 */
	public final String getFullName() {
		if ((firstName == null || firstName.length() == 0) && (lastName == null || lastName.length() == 0)) {
			return getOwnerName();
		}
		StringBuilder fullName = new StringBuilder();
		if (firstName != null && firstName.length() > 0) {
			fullName.append(firstName);
		}
		if (lastName != null && lastName.length() > 0) {
			if (fullName.length() > 0) {
				fullName.append(' ');
			}
			fullName.append(lastName);
		}
		return fullName.toString();
	}

	public final String getAddressLine1() {
		return getLine1();
	}

	public final String getAddressLine2() {
		return getLine2();
	}

	public final String getLine3() {
		return line3;
	}

	public final String getAddressLine3() {
		return line3;
	}

	/**
	 * The country code, which the wallet keeps where AddressCarouselFragment reads it (the
	 * nickname).
	 */
	public final String getCountryCode() {
		return getNickname();
	}

	public final Boolean isPreferred() {
		return getPreferred();
	}

	/**
	 * The label the shopper gave the address.
	 */
	public final String getReference() {
		return getNickname();
	}

	/**
	 * The server marks an address the merchant does not ship to as inactive.
	 */
	public final void setActive(boolean active) {
		this.active = active;
	}

	public final boolean isShippingSupported() {
		return active;
	}

	/**
	 * The address id, which the server sends as the login of the address.
	 */
	public final String getId() {
		return getLogin();
	}

	public final void setLine3(String line3) {
		this.line3 = line3;
	}

	/**
	 * Sets the verification state, the same as setSettings.
	 */
	public final void setStatus(VerificationStatus status) {
		setSettings(status);
	}
}
