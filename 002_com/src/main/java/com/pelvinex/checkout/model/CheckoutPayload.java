/*
 * Adds a title, a CheckoutRequest and an item list to DetailBase's key, value and record fields.
 */
package com.pelvinex.checkout.model;

import java.util.ArrayList;

public final class CheckoutPayload extends DetailBase {

	private String title;
	private CheckoutRequest request;

	private ArrayList items;

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final CheckoutRequest getRequest() {
		return request;
	}

	public final void setRequest(final CheckoutRequest request) {
		this.request = request;
	}

	public final ArrayList getItems() {
		// The list is created on first read and has no setter, so callers always get a non-null
		// list and add items through it.
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

}
