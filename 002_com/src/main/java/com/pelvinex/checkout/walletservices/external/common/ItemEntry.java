/*
 * Pairs a string key with one Item. Both stay null until set, and nothing checks that they match.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class ItemEntry {

	private String key;
	private Item item;

	public final String getKey() {
		return key;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final Item getItem() {
		return item;
	}

	public final void setItem(Item item) {
		this.item = item;
	}
}
