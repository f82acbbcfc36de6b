package com.pelvinex.checkout.service;

import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.RequestEnvelope;
import com.pelvinex.checkout.walletservices.external.common.WalletSession;

import java.util.ArrayList;

public final class CartSummary extends RequestEnvelope {

	private SessionState customer;
	private WalletSession settings;
	private String name;
	private ArrayList errors;
	private ArrayList<OrderDetails> items;

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	/**
	 * Never returns null: the list is created on the first call and the same instance is returned
	 * after that, so callers add items to it directly. It holds the cards of the cart.
	 */
	public final ArrayList<OrderDetails> getItems() {

		if (this.items == null) {
			this.items = new ArrayList<OrderDetails>();
		}
		return this.items;
	}

	/**
	 * Same lazy rule as getItems; errors are collected by changing the returned list.
	 */
	public final ArrayList getErrors() {

		if (this.errors == null) {
			this.errors = new ArrayList();
		}
		return this.errors;
	}

	public final SessionState getCustomer() {
		return this.customer;
	}

	public final void setCustomer(SessionState value) {
		this.customer = value;
	}

	public final WalletSession getSettings() {
		return this.settings;
	}

	public final void setSettings(WalletSession value) {
		this.settings = value;
	}

}
