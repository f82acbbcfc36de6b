/*
 * Focus listener for the CPF field that rereads its text on each focus change and switches between
 * the primary and secondary hint. On focus loss it stores the result of isValidCpf in
 * validityFlags under the field's id.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.R;

final class CreateAccountFragment$14 extends AbstractCheckoutFragment.FocusChangeListener {
	CreateAccountFragment$14(CreateAccountFragment fragment) {
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void onFocusChanged(View v, boolean hasFocus) {
		// Focus changed. Read the final CPF.
		fragment.cpf = fragment.readInputText(fragment.cpfField, fragment.cpf, false);

		// Show or hide the hint.
		fragment.updateHintLabel(fragment.cpfField, fragment.cpfLabel, R.string.com_pelvinex_checkout_cac_etCreateAccountCpf_hint,
				R.string.com_pelvinex_checkout_cac_etCreateAccountCpf_secondaryHint, hasFocus);

		// Done editing. Check the validity.
		if (!hasFocus) {
			// Unlike the password check, this runs even for empty input, so leaving an empty CPF
			// field still records a validity result.
			boolean valid = fragment.isValidCpf(fragment.cpf);
			fragment.validityFlags.put(fragment.cpfField.getId(), valid);
		}
	}
	private CreateAccountFragment fragment;

}
