/*
 * Text watcher for the CPF field that copies each edit into fragment.cpfValue and rechecks the
 * form. Once the value reaches cpfLength and passes isCpfValid, it moves focus to the password
 * field. After each change it logs a completed text-input event.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CreateAccountFragment$15 extends SimpleTextWatcher {
	CreateAccountFragment$15(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When input is disabled the callback stops early, so cpfValue is not updated and the form
		// is not rechecked.
		if (fragment.isInputDisabled()) {
			return;
		}

		// Read the input value.
		fragment.cpfValue = fragment.readFieldValue(fragment.cpfField, fragment.cpfValue);

		// Automatically move the focus.
		if (fragment.cpfValue.length() == fragment.cpfLength) {
			boolean check = fragment.isCpfValid(fragment.cpfValue);
			if(check){
		
				fragment.passwordField.requestFocus();
			}
		}

		// State.
		fragment.isFormValid();
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		Analytics.trackTextInput(EventConstants.TextInputActions.COMPLETED, fragment.screenName);
	}
	private CreateAccountFragment fragment;
}
