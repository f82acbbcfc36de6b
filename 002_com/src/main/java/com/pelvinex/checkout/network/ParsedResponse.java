package com.pelvinex.checkout.network;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wrapper class for parsed result from response.
 */
public final class ParsedResponse {
	
	// response json object
	private JSONObject json;
	// response header
	private Map<String, String> headers;
	
	/**
	 * Keeps the references as given; nothing is copied.
	 */
	public ParsedResponse(JSONObject json, Map<String, String> headers) {
		this.json = json;
		this.headers = headers;
	}
	
	/**
	 * Get response json object
	 */
	public final JSONObject getJson() {
		return json;
	}
	
	/**
	 * Get response headers
	 */
	public final Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * Leaves json and headers null, so both getters return null.
	 */
	public ParsedResponse() {
	}
}
