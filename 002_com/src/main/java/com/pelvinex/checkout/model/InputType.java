/*
 * Three input kinds; fromName needs exact constant names, or valueOf throws.
 */
package com.pelvinex.checkout.model;

public enum InputType {

	TYPE_IN,

	MULTIPLE_CHOICE,

	TYPE_DATE_IN;

	public final static InputType fromName(final String name) {
		return InputType.valueOf(name);
	}
}
