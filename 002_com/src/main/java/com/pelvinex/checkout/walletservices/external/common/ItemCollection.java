/*
 * Holds the item list for one category, such as shipping in CheckoutContext, with a type and a
 * boxed required flag.
 */
package com.pelvinex.checkout.walletservices.external.common;

public final class ItemCollection {

	private ItemList items;
	private String type;
	private Boolean required;

	public final ItemList getItems() {
		return items;
	}

	public final void setItems(ItemList items) {
		this.items = items;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final Boolean getRequired() {
		return required;
	}

	public final void setRequired(Boolean required) {
		this.required = required;
	}
	
	/**
	 * Compares each entry's code case-insensitively, so "visa" matches "VISA". This needs items to
	 * be set and every entry to be an Item with a non-null code.
	 */
	public final boolean containsItem(String key) {
		for(Object item : items.getItems()) {
			if(((Item) item).getCode().equalsIgnoreCase(key)) {
				return true;
			}
		}

		return false;
	}
}
