/*
 * Extends ContactRequest with two flags, three text fields, a Credentials error and an ItemEntry
 * warning, all set independently. Nothing here links one field to another, so valid can be true
 * while an error is also set.
 */
package com.pelvinex.checkout.service;

import com.pelvinex.checkout.walletservices.external.common.ContactRequest;
import com.pelvinex.checkout.walletservices.external.common.Credentials;
import com.pelvinex.checkout.walletservices.external.common.ItemEntry;

public final class ValidationResult extends ContactRequest {

	/**
	 * Both flags default to false, so an instance that was never updated reads as neither complete
	 * nor valid.
	 */
	private boolean complete;
	private boolean valid;
	private String message;
	private Credentials error;
	private ItemEntry warning;
	private String summary;
	private String detail;

	public final boolean isComplete() {
		return this.complete;
	}

	public final void setComplete(boolean value) {
		this.complete = value;
	}

	/**
	 * The message is separate from summary and detail, so setting one leaves the others unchanged.
	 */
	public final String getMessage() {
		return this.message;
	}

	public final void setMessage(String value) {
		this.message = value;
	}

	public final boolean isValid() {
		return this.valid;
	}

	public final void setValid(boolean value) {
		this.valid = value;
	}

	public final Credentials getError() {
		return this.error;
	}

	public final void setError(Credentials value) {
		this.error = value;
	}

	public final ItemEntry getWarning() {
		return this.warning;
	}

	public final void setWarning(ItemEntry value) {
		this.warning = value;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setSummary(String value) {
		this.summary = value;
	}

	public final String getDetail() {
		return this.detail;
	}

	public final void setDetail(String value) {
		this.detail = value;
	}

}
