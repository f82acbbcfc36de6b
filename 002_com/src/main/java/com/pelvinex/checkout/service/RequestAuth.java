/*
 * Bundles a user string, a Contact connection and a secret string. Each setter stores its argument
 * as given, null included, and each getter returns it unchanged.
 */
package com.pelvinex.checkout.service;

import com.pelvinex.checkout.walletservices.external.common.Contact;

public final class RequestAuth {

	private String user;
	private Contact connection;
	private String secret;

	public final String getUser() {
		return this.user;
	}

	public final void setUser(String value) {
		this.user = value;
	}

	public final Contact getConnection() {
		return this.connection;
	}

	public final void setConnection(Contact value) {
		this.connection = value;
	}

	public final String getSecret() {
		return this.secret;
	}

	public final void setSecret(String value) {
		this.secret = value;
	}

}
