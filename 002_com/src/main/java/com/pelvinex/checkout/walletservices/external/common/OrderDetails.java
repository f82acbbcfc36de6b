/*
 * A card or order record built on BaseInfo. Several getters are aliases: getId and getCardId
 * return orderId, getDisplayName returns the name and getNickname returns the description. The
 * expiry is rebuilt on each call from the inherited reference. The ready flag starts true, while
 * verified and the default flag stay null until set. The finalized flag only moves from false to
 * true.
 */
package com.pelvinex.checkout.walletservices.external.common;

import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;

import java.util.ArrayList;

public final class OrderDetails extends BaseInfo {

	private String orderId;
	/**
	 * Starts true, so a new record counts as ready until setReady changes it.
	 */
	private Boolean ready = true;
	private String currency;
	
	private Item product;
	private ExtendedProfile profile;
	private String shippingMethod;
	private VerificationStatus settings;
	private Boolean verified;

	private DetailList details;
	private String sessionKey;
    private String message;
	
	/**
	 * Only markFinalized writes this flag, so once true it never returns to false.
	 */
	private boolean finalized;
	
	/**
	 * Holder for the card's art entries; getItems creates the list on first call.
	 */
	public final static class DetailList {

		private ArrayList<WalletSession> items;

		public final ArrayList<WalletSession> getItems() {
			if (items == null) {
				items = new ArrayList<WalletSession>();
			}
			return items;
		}
	}
	
	public final String getOrderId() {
		return orderId;
	}

	public final void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public final Boolean getReady() {
		return ready;
	}

	public final void setReady(Boolean ready) {
		this.ready = ready;
	}
	
	public final String getCurrency() {
		return currency;
	}

	public final void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public final Item getProduct() {
		return product;
	}

	public final void setProduct(Item product) {
		this.product = product;
	}
	

	public final ExtendedProfile getProfile() {
		return profile;
	}

	public final void setProfile(ExtendedProfile profile) {
		this.profile = profile;
	}

	public final String getShippingMethod() {
		return shippingMethod;
	}

	public final void setShippingMethod(String shippingMethod) {
		this.shippingMethod = shippingMethod;
	}

	public final VerificationStatus getSettings() {
		return settings;
	}

	public final void setSettings(VerificationStatus settings) {
		this.settings = settings;
	}

	public final Boolean getVerified() {
		return verified;
	}

	public final void setVerified(Boolean verified) {
		this.verified = verified;
	}
	
	public final DetailList getDetails() {
		return details;
	}

	public final void setDetails(DetailList details) {
		this.details = details;
	}

	public final void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}
	
    public final void setMessage(String message) {
        this.message = message;
    }

	public final boolean isFinalized() {
		return finalized;
	}

	public final void markFinalized() {
		this.finalized = true;
	}

	private Boolean defaultCard;

	/**
	 * Returns orderId, so BaseInfo's own id field, set through setId, is ignored by this getter.
	 */
	@Override
	public final String getId() {
		return getOrderId();
	}

	public final String getDisplayName() {
		return getName();
	}

	public final String getNickname() {
		return getDescription();
	}

	/**
	 * The card expiry, read from the reference the wallet keeps it in (code = month, description =
	 * year, as CardManager writes it). Month and year are null when the card has no reference.
	 */
	public final ExpirationDate getExpiration() {
		// A new ExpirationDate on each call, so setting a month or year on it does not change the
		// stored reference.
		ExpirationDate expiration = new ExpirationDate();
		if (getReference() != null) {
			expiration.setMonth(getReference().getCode());
			expiration.setYear(getReference().getDescription());
		}
		return expiration;
	}

	/**
	 * Null until the card's default flag is known.
	 */
	public final Boolean isDefault() {
		return defaultCard;
	}

	/**
	 * Takes a primitive, so once the flag is set, isDefault can no longer return null.
	 */
	public final void setDefault(boolean defaultCard) {
		this.defaultCard = defaultCard;
	}

	/**
	 * Returns the same value as getId.
	 */
	public final String getCardId() {
		return getOrderId();
	}
}
