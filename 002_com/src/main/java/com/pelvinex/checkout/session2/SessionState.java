package com.pelvinex.checkout.session2;

import com.pelvinex.checkout.walletservices.external.common.CheckoutContext;

/**
 * Mutable session state on top of CheckoutContext. Fields start null or false, and setters store
 * values as given without checks.
 */
public final class SessionState extends CheckoutContext {

	private boolean enabled;
	private Detail detail;
	private String reference;

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Nested pair of values kept with the session; either field may be null.
	 */
	public static final class Detail {
		private String code;
		private String label;

		public final void setCode(String value) {
			this.code = value;
		}

		public final String getLabel() {
			return this.label;
		}

		public final void setLabel(String value) {
			this.label = value;
		}
	}

	public final Detail getDetail() {
		return this.detail;
	}

	public final void setDetail(Detail value) {
		this.detail = value;
	}

	public final String getReference() {
		return this.reference;
	}

	public final void setReference(String value) {
		this.reference = value;
	}

}
