/*
 * Extends CheckoutContext with an enabled flag, a nested Detail, a reference and a status, and
 * exposes two inherited values under other names. getItems and getWalletState add no state of
 * their own and only delegate to the inherited getters.
 */
package com.pelvinex.checkout.session2;

import com.pelvinex.checkout.walletservices.external.common.CheckoutContext;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.WalletState;

public final class SessionState extends CheckoutContext {

	private boolean enabled;
	private Detail detail;
	private String reference;
	private String status;

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}

	/**
	 * Pairs a code with a label. Whatever setCode stores is exactly what getUrl returns, because
	 * nothing converts it.
	 */
	public static final class Detail {
		private String code;
		private String label;

		public final void setCode(String value) {
			this.code = value;
		}

		/**
		 * The image URL, kept as the detail's code.
		 */
		public final String getUrl() {
			return this.code;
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

	public final void setStatus(String value) {
		this.status = value;
	}

	/**
	 * The accepted billing regions, kept as the context's payment info.
	 */
	public final ItemsContainer getItems() {
		// Calls the inherited getPaymentInfo directly, so the result is whatever the
		// CheckoutContext part of this object holds.
		return getPaymentInfo();
	}

	/**
	 * The shipping setup, kept as the context's profile.
	 */
	public final WalletState getWalletState() {
		return getProfile();
	}
}
