package com.pelvinex.checkout.walletservices.external.common;

import java.util.ArrayList;

/**
 * Order fields on top of BaseInfo. ready starts true and finalized starts false. sessionKey and
 * message can be set but have no getters.
 */
public final class OrderDetails extends BaseInfo {

	private String orderId;
	/**
	 * Boxed but initialized to true, so it reads null only after setReady(null).
	 */
	private Boolean ready = true;
	private String currency;
	
	private Item product;
	private ExtendedProfile profile;
	private String shippingMethod;
	private CardStatus settings;
	private Boolean verified;

	private DetailList details;
	private String sessionKey;
    private String message;
	
	/**
	 * Once markFinalized sets this, it cannot be cleared, because there is no setter.
	 */
	private boolean finalized;
	
	/**
	 * Holder for a raw list; getItems creates the list on first call.
	 */
	public final static class DetailList {

		private ArrayList items;

		public final ArrayList getItems() {
			if (items == null) {
				items = new ArrayList();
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

	public final CardStatus getSettings() {
		return settings;
	}

	public final void setSettings(CardStatus settings) {
		this.settings = settings;
	}

	public final Boolean getVerified() {
		return verified;
	}

	public final void setVerified(Boolean verified) {
		this.verified = verified;
	}
	
	/**
	 * Unlike the list inside it, details itself is not created on demand and may be null.
	 */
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
}
