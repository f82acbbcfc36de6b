/*
 * Wraps an EntryList. If entries is null, including after setEntries(null), the next getEntries
 * call creates a new empty one.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class ItemsContainer {

	private EntryList entries;

	public final EntryList getEntries() {
		if (entries == null) {
			entries = new EntryList();
		}
		return entries;
	}

	public final void setEntries(EntryList entries) {
		this.entries = entries;
	}
}
