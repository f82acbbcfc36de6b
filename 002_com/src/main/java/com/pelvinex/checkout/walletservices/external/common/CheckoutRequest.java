package com.pelvinex.checkout.walletservices.external.common;

import java.util.ArrayList;

/**
 * Every field starts null or 0 until it is set. The exception is entries, which is created on
 * first read.
 */
public final class CheckoutRequest {

	private int version;
	private String token;

	private RequestHeader header;
	private ArrayList entries;
	private String merchantId;
	private String sessionId;
	

	public final int getVersion() {
		return version;
	}
	
	public final void setVersion(int version) {
		this.version = version;
	}

	public final String getToken() {
		return token;
	}
	
	public final void setToken(String token) {
		this.token = token;
	}

	public final RequestHeader getHeader() {
		return header;
	}
	
	public final void setHeader(RequestHeader header) {
		this.header = header;
	}

	public final String getMerchantId() {
		return merchantId;
	}
	
	public final void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public final String getSessionId() {
		return sessionId;
	}
	
	public final void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	/**
	 * entries has no setter, so callers fill the returned list in place.
	 */
	public final ArrayList getEntries() {
		if (entries == null) {
			entries = new ArrayList();
		}
		return entries;
	}

	/**
	 * The status code of an error reply, which is kept as the version.
	 */
	public final int getCode() {
		return version;
	}

	/**
	 * The reason code of an error reply, which is kept as the token.
	 */
	public final String getReasonCode() {
		return token;
	}

	/**
	 * The message of an error reply, which is kept as the merchant id; each detail entry keeps
	 * its own message under the same key as its description.
	 */
	public final String getMessage() {
		return merchantId;
	}
}
