package com.pelvinex.checkout.walletservices.external.common;

/**
 * Card art of a wallet entry: the image URL with its size, and the page it came from.
 */
public final class WalletSession {
	private String transactionId;
	private String walletId;
	private Integer pageWidth;
	private Integer pageHeight;
	private String returnUrl;
	private String providerName;

	public final void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public final String getWalletId() {
		return walletId;
	}

	public final void setWalletId(String walletId) {
		this.walletId = walletId;
	}

	public final void setPageWidth(Integer pageWidth) {
		this.pageWidth = pageWidth;
	}

	public final void setPageHeight(Integer pageHeight) {
		this.pageHeight = pageHeight;
	}

	public final void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public final void setProviderName(String providerName) {
		this.providerName = providerName;
	}
}
