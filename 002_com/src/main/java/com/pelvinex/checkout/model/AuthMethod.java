package com.pelvinex.checkout.model;

public enum AuthMethod {

	EMAIL("Email"),

	PHONE("Phone"),

	SSO("SSO"),

	AUTO_TAP("AutoTap"),

	STEP_UP("StepUp"),

	PASSWORD("Password"),

	PIN("Pin"),

	ADD("Add"),

	UPDATE("Update"),

	GET("Get"),

	ATTEMPT("Attempt"),

	VERIFY("Verify");

	/**
	 * The value differs from name(): AUTO_TAP gives AutoTap, STEP_UP gives StepUp.
	 */
	private final String value;

	AuthMethod(final String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

}
