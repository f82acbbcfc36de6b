/*
 * Mutable holder for a username, password and PIN, all strings that start null. Setters store
 * values unchanged and getters return them as stored.
 */
package com.pelvinex.checkout.model;

public final class AuthInfo {

	private String username;
	private String password;
	private String pin;

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final String getPin() {
		return pin;
	}

	public final void setPin(String pin) {
		this.pin = pin;
	}
}
