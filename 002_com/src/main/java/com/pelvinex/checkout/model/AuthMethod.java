/*
 * Lists authentication methods and operations, each with a value string read through getValue.
 */
package com.pelvinex.checkout.model;

import com.google.gson.annotations.SerializedName;

public enum AuthMethod {

	EMAIL("Email"),

	PHONE("Phone"),

	SSO("SSO"),

	AUTO_TAP("AutoTap"),

	STEP_UP("StepUp"),

	/**
	 * Gson reads and writes this constant and VERIFY by these names; the rest go by constant name.
	 */
	@SerializedName("Password")
	PASSWORD("Password"),

	PIN("Pin"),

	ADD("Add"),

	UPDATE("Update"),

	GET("Get"),

	ATTEMPT("Attempt"),

	@SerializedName("Verify")
	VERIFY("Verify");

	private final String value;

	AuthMethod(final String value) {
		this.value = value;
	}

	public final String getValue() {
		return value;
	}

}
