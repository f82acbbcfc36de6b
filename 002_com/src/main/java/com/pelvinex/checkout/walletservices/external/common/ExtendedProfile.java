package com.pelvinex.checkout.walletservices.external.common;

/**
 * Adds login, an enabled flag and settings to ProfileData. settings can be set but has no getter.
 */
public class ExtendedProfile extends ProfileData {

	private String login;
	/**
	 * Starts true, so a new profile counts as enabled until it is set otherwise.
	 */
	private Boolean enabled = true;
	private CardStatus settings;

	public final String getLogin() {
		return login;
	}

	public final void setLogin(String login) {
		this.login = login;
	}

	public final Boolean getEnabled() {
		return enabled;
	}

	public final void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public final void setSettings(CardStatus settings) {
		this.settings = settings;
	}
}
