/*
 * Client platforms with display labels, such as MobileQRCode, read through getLabel.
 */
package com.pelvinex.checkout.model;

public enum Platform {

	WEB("Web"),

	MOBILE_SDK("MobileSdk"),

	MOBILE_QR_CODE("MobileQRCode"),

	MOBILE_NFC("MobileNFC"),

	MOBILE_WEB("MobileWeb");

	private final String label;

	Platform(final String label) {
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
