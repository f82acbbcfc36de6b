/*
 * Carries a name, description, header and status for an update. The class exposes setters only and
 * has no getters, so none of these values can be read back through its methods.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class UpdateRequest {

	private String name;

	private String description;

	private RequestHeader header;

	private String status;

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setHeader(RequestHeader header) {
		this.header = header;
	}

	public final void setStatus(String status) {
		this.status = status;
	}
}
