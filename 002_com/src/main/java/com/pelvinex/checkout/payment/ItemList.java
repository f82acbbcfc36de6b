/*
 * Wraps one lazily created list of entries that callers fill in place.
 */
package com.pelvinex.checkout.payment;

import java.util.ArrayList;

public final class ItemList {

	private ArrayList entries;

	public final ArrayList getEntries() {

		if (this.entries == null) {
			this.entries = new ArrayList();
		}
		return this.entries;
	}

}
