package com.pelvinex.checkout.walletservices.external.common;

/**
 * Shipping setup of a checkout: whether a shipping address is used and the accepted regions.
 */
public final class WalletState {
	private Boolean enabled;
	private ResultList config;

	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public final ResultList getConfig() {
		return config;
	}

	public final void setConfig(ResultList config) {
		this.config = config;
	}
}
