/*
 * Audience kinds, each pairing a constant with a label read through getLabel.
 */
package com.pelvinex.checkout.model;

import com.google.gson.annotations.SerializedName;

public enum AudienceType {

	CONSUMER("Consumer"),

	ISSUER("Issuer"),

	LIGHTBOX("Lightbox"),

	/**
	 * Gson uses this name here; the other constants serialize by constant name, not label.
	 */
	@SerializedName("LightboxTW")
	LIGHTBOX_TW("LightboxTW"),

	SELF_SERVICE("SelfService"),

	SUPPORT_CENTRE("SupportCentre"),

	API("API"),

	PARTNER_SELF_SERVICE("PartnerSelfService");

	private final String label;

	AudienceType(final String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
