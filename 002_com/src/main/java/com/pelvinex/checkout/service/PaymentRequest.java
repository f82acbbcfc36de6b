/*
 * Collects the parameters of one payment call in mutable fields: ids for the merchant, call,
 * transaction, session, device and client, a token and nonce, currency, amount and locale strings,
 * and return and cancel URLs. It also holds NvPairs params, a CheckoutContext wallet, shipping and
 * billing objects, notes and a referrer. Every setter stores its argument as given, with no
 * validation or trimming, and every field starts null. Callers may fill the fields in any order,
 * and nothing here derives one field from another.
 */
package com.pelvinex.checkout.service;

import com.pelvinex.checkout.walletservices.external.common.CheckoutContext;
import com.pelvinex.checkout.walletservices.external.common.DefaultCustomData;
import com.pelvinex.checkout.walletservices.external.common.NvPairs;
import com.pelvinex.checkout.walletservices.external.common.ResponseCallback;

public final class PaymentRequest {

	/**
	 * Free-form status text that this class does not restrict to any fixed set of values.
	 */
	private String status;
	private String merchantId;
	private NvPairs params;
	/**
	 * The wallet context is stored by reference, so changes made to that object elsewhere show up
	 * through getWallet.
	 */
	private CheckoutContext wallet;
	private String currency;
	/**
	 * Held as a String, so no parsing or rounding happens here. Whatever text the caller sets is
	 * exactly what getAmount returns: a value set as 10.50 reads back as 10.50.
	 */
	private String amount;
	private String locale;
	private String returnUrl;
	private String cancelUrl;
	private String callId;
	private String transactionId;
	private String sessionId;
	private String deviceId;
	private String clientId;
	private String tokenValue;
	private String nonce;
	private DefaultCustomData shipping;
	private ResponseCallback billing;
	private String notes;
	private String referrer;

	public final String getStatus() {
		return this.status;
	}

	public final void setStatus(String value) {
		this.status = value;
	}

	public final String getMerchantId() {
		return this.merchantId;
	}

	public final void setMerchantId(String value) {
		this.merchantId = value;
	}

	public final NvPairs getParams() {
		return this.params;
	}

	public final void setParams(NvPairs value) {
		this.params = value;
	}

	public final CheckoutContext getWallet() {
		return this.wallet;
	}

	public final void setWallet(CheckoutContext value) {
		this.wallet = value;
	}

	public final String getCurrency() {
		return this.currency;
	}

	public final void setCurrency(String value) {
		this.currency = value;
	}

	public final String getAmount() {
		return this.amount;
	}

	public final void setAmount(String value) {
		this.amount = value;
	}

	public final String getLocale() {
		return this.locale;
	}

	public final void setLocale(String value) {
		this.locale = value;
	}

	public final String getReturnUrl() {
		return this.returnUrl;
	}

	public final void setReturnUrl(String value) {
		this.returnUrl = value;
	}

	public final String getCancelUrl() {
		return this.cancelUrl;
	}

	public final void setCancelUrl(String value) {
		this.cancelUrl = value;
	}

	public final String getCallId() {
		return this.callId;
	}

	public final void setCallId(String value) {
		this.callId = value;
	}

	public final String getTransactionId() {
		return this.transactionId;
	}

	public final void setTransactionId(String value) {
		this.transactionId = value;
	}

	public final String getSessionId() {
		return this.sessionId;
	}

	public final void setSessionId(String value) {
		this.sessionId = value;
	}

	public final String getDeviceId() {
		return this.deviceId;
	}

	public final void setDeviceId(String value) {
		this.deviceId = value;
	}

	public final String getClientId() {
		return this.clientId;
	}

	public final void setClientId(String value) {
		this.clientId = value;
	}

	public final String getTokenValue() {
		return this.tokenValue;
	}

	public final void setTokenValue(String value) {
		this.tokenValue = value;
	}

	public final void setNonce(String value) {
		this.nonce = value;
	}

	public final void setShipping(DefaultCustomData value) {
		this.shipping = value;
	}

	public final void setBilling(ResponseCallback value) {
		this.billing = value;
	}

	public final void setNotes(String value) {
		this.notes = value;
	}

	public final void setReferrer(String value) {
		this.referrer = value;
	}

}
