/*
 * Wraps an untyped list that is created on the first call to either getter.
 */
package com.pelvinex.checkout.walletservices.external.common;

import java.util.ArrayList;

public final class ResultList {

	private ArrayList items;

	public final ArrayList getItems() {
		if (items == null) {
			items = new ArrayList();
		}
		return items;
	}

	/**
	 * Returns the same list object as getItems.
	 */
	public final ArrayList getEntries() {
		return getItems();
	}
}
