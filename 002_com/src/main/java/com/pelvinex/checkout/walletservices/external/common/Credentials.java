/*
 * A username and password pair, both null until their setters are called.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class Credentials {

	private String username;
	private String password;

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
	
}
