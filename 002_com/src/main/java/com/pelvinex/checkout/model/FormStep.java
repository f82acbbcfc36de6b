/*
 * One form prompt with its hint, its InputType and a list of options.
 */
package com.pelvinex.checkout.model;

import java.util.ArrayList;

public final class FormStep {

	private String prompt;
	private InputType inputType;
	private ArrayList options;
	private String hint;

	public final String getPrompt() {
		return prompt;
	}

	public final void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public final InputType getInputType() {
		return inputType;
	}

	public final void setInputType(InputType inputType) {
		this.inputType = inputType;
	}

	public final ArrayList getOptions() {
		// The list is created on first read and has no setter, so options are added through the
		// returned list; nothing ties whether it holds options to inputType.
		if (options == null) {
			options = new ArrayList();
		}
		return options;
	}

	public final String getHint() {
		return hint;
	}

	public final void setHint(String hint) {
		this.hint = hint;
	}
}
