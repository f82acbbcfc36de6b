/*
 * Describes one form input field: a display label, a hint text and an InputType tag, all mutable
 * and initially null.
 */
package com.pelvinex.checkout.model;

public final class FormField {

	private String label;
	private String hint;
	private InputType inputType;

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final String getHint() {
		return hint;
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}

	public final InputType getInputType() {
		return inputType;
	}

	public final void setInputType(InputType inputType) {
		this.inputType = inputType;
	}
}
