/*
 * Wraps an untyped list that is created on the first call and then returned as the same object.
 */
package com.pelvinex.checkout.walletservices.external.common;

import java.util.ArrayList;

public final class EntryList {

	private ArrayList entries;

	/**
	 * Never returns null, so callers can add to the returned list directly.
	 */
	public final ArrayList getEntries() {
		if (entries == null) {
			entries = new ArrayList();
		}
		return entries;
	}
}
