/*
 * Holds six free-text fields that DetailBase and the records built on it inherit. Status and type
 * are plain strings rather than enums, so any value is accepted and comparisons must use equals.
 * All start null, and the accessors are final, so subclasses cannot change how they are stored.
 */
package com.pelvinex.checkout.model;

public class BaseRecord {

	private String code;
	private String name;
	private String description;
	private String status;
	private String type;
	private String reference;

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final String getStatus() {
		return status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getReference() {
		return reference;
	}

	public final void setReference(String reference) {
		this.reference = reference;
	}
}
