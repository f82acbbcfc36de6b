/*
 * Holds one checkout's session token, 3-D Secure setup, wallet profile, payment entries, shipping
 * items and billing info. Each field is null until set. Locale and timeout have setters but no
 * getters in this class.
 */
package com.pelvinex.checkout.walletservices.external.common;

public class CheckoutContext {

	private String sessionToken;
	private ThreeDSSetup threeDSSetup;
	private WalletState profile;
	private ItemsContainer paymentInfo;
	private ItemCollection shipping;
	private BillingInfo billing;
    private String locale;
    /**
     * Zero until setTimeout is called; this class gives it no unit or range.
     */
    private int timeout;
	

	public final String getSessionToken() {
		return sessionToken;
	}

	public final void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public final ThreeDSSetup getThreeDSSetup() {
		return threeDSSetup;
	}

	public final void setThreeDSSetup(ThreeDSSetup threeDSSetup) {
		this.threeDSSetup = threeDSSetup;
	}
	
	public final WalletState getProfile() {
		return profile;
	}

	public final void setProfile(WalletState profile) {
		this.profile = profile;
	}

	public final ItemsContainer getPaymentInfo() {
		return paymentInfo;
	}

	public final void setPaymentInfo(ItemsContainer paymentInfo) {
		this.paymentInfo = paymentInfo;
	}

	public final ItemCollection getShipping() {
  		return shipping;
	}

	public final void setShipping(ItemCollection shipping) {
		this.shipping = shipping;
	}

	public final BillingInfo getBilling() {
		return billing;
	}
    public final void setBilling(BillingInfo billing) {
        this.billing = billing;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
