/*
 * Legal document types, each mapped to a camel-case value string such as electronicDisclosure.
 */
package com.pelvinex.checkout.model;

public enum DocumentType {

    TERMS("terms"),

    PRIVACY("privacy"),

    ELECTRONIC_DISCLOSURE("electronicDisclosure"),

    ALERTS("alerts");

	private final String value;

	DocumentType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	// Looks up a constant by its serialized value.
	public static DocumentType fromValue(String v) {
		for (DocumentType c : DocumentType.values()) {
			// Matching is exact and case-sensitive, so "Terms" or a null argument falls through
			// and throws IllegalArgumentException.
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
