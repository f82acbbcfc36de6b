/*
 * Holds one legal document entry: its id, DocumentType, version number, URL, locale, text and a
 * timestamp.
 */
package com.pelvinex.checkout.model;

public final class ConsentRecord {

	private String documentId;

	private DocumentType documentType;

	/**
	 * Version is a primitive float, so an unset record reports 0.0 rather than null, while the
	 * boxed timestamp starts as null.
	 */
	private float version;

	private String url;

	private String locale;

	private String text;

	private Long timestamp;

	public final String getDocumentId() {
		return documentId;
	}

	public final void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public final void setDocumentType(DocumentType documentType) {
		this.documentType = documentType;
	}

	public final void setVersion(float version) {
		this.version = version;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getLocale() {
		return locale;
	}

	public final void setLocale(String locale) {
		this.locale = locale;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}
}
