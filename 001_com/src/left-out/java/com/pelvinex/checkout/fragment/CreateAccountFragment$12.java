/*
 * Focus listener for the password field. Each focus change rereads the password into the fragment
 * and switches between the primary and secondary hint. On focus loss with a non-empty password, it
 * records whether the password passes isValidPassword.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;

final class CreateAccountFragment$12 extends AbstractCheckoutFragment.FocusChangeListener {
	CreateAccountFragment$12(CreateAccountFragment fragment) {
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void onFocusChanged(View v, boolean hasFocus) {
		// Focus changed. Read the final password.
		fragment.password = fragment.readInputText(fragment.passwordField, fragment.password, false);

		// Show or hide the hint.
		fragment.updateHintLabel(fragment.passwordField, fragment.passwordLabel,
				R.string.com_pelvinex_checkout_cac_etCreateAccountPassword_hint,
				R.string.com_pelvinex_checkout_cac_etCreateAccountPassword_secondaryHint, hasFocus);

		// Done editing. Check the validity.
		if (!hasFocus && !TextUtils.isEmpty(fragment.password)) {
			// The result is stored in validityFlags under the field's view id. An empty password
			// skips this step, leaving any existing entry for that id as it was.
			boolean valid = fragment.isValidPassword(fragment.password);
			fragment.validityFlags.put(fragment.passwordField.getId(), valid);
		}
	}

	private CreateAccountFragment fragment;

}
