package com.pelvinex.checkout.walletservices.external.common;

/**
 * Adds a label and one Item to the BaseInfo fields; both start null.
 */
public final class Contact extends BaseInfo {

	private Item item;
	
	private String label;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final Item getItem() {
		return item;
	}

	public final void setItem(Item item) {
		this.item = item;
	}

	/**
	 * The card's security code goes out as the value of the new card.
	 */
	public final void setCvv(String cvv) {
		setValue(cvv);
	}

	/**
	 * The reference of the card's billing address goes out as the name of the new card.
	 */
	public final void setAddressReference(String addressReference) {
		setName(addressReference);
	}
}
