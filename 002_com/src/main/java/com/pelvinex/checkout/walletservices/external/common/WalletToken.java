/*
 * Holds a single token string as a plain bean, with no checks on set or get.
 */
package com.pelvinex.checkout.walletservices.external.common;

/**
 * One accepted shipping region code.
 */
public final class WalletToken {
	private String token;

	public final String getToken() {
		return token;
	}

	public final void setToken(String token) {
		this.token = token;
	}
}
