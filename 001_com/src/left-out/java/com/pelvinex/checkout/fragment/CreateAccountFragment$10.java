/*
 * Focus listener for the username field, which holds a phone number. On each focus change it
 * rereads the typed text into fragment.username and toggles the hint label. When focus leaves a
 * non-empty field, it normalises the number and pushes it back into the field, the validity flags
 * and the fragment.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.CheckoutUtils;

final class CreateAccountFragment$10 extends AbstractCheckoutFragment.FocusChangeListener {
	CreateAccountFragment$10(CreateAccountFragment fragment) {
		fragment.super();
		this.fragment = fragment;
	}

	@Override
	public void onFocusChanged(View v, boolean hasFocus) {
		// Focus changed. Read the final phone number.
		fragment.username = fragment.readInputText(fragment.usernameField, fragment.username);

		// Show or hide the hint.
		fragment.updateHintLabel(fragment.usernameField, fragment.usernameLabel,
				R.string.com_pelvinex_checkout_cac_etCreateAccountUsernamePhoneNumber_hint, 0, hasFocus);

		// While the field keeps focus nothing more happens, so the field text is only rewritten by
		// setText after the user leaves it.
		if (hasFocus) {
			return;
		} else {
			// Done editing.
			if (!TextUtils.isEmpty(fragment.username)) {
				// The country prefix removed is taken from the locale stored in the shared
				// user-flow singleton, so a different selected locale changes which prefix is
				// stripped.
				fragment.username = CheckoutUtils.stripCountryPrefix(fragment.username, AuthenticatedUserFlowData.getInstance().getVisaLocale().getCountry());
				// Writing the stripped number back keeps the visible text equal to
				// fragment.username.
				fragment.usernameField.setText(fragment.username);
				// The validity entry for this field's id is set to false here instead of being
				// computed, so an entry for the id now exists.
				fragment.validityFlags.put(fragment.usernameField.getId(), false);
				// updateUsername receives the stripped number only after the field and the flags
				// have been updated.
				CreateAccountFragment.updateUsername(fragment, fragment.username);

				String tag = CreateAccountFragment.TAG;
				// The decoded text is not used.
				byte[] data = encodedBytes;
				int index = 4;
				int position = 0;
				int value = 109;
				byte[] text = new byte[53];
				while (true) {
					text[position] = (byte) value;
					if (position++ == 52) {
						new String(text, 0).intern();
						return;
					}
					value = value + data[index] + 15;
					index++;
				}
			}
		}
	}

	private static final byte[] encodedBytes = { 3, 57, 60, -3, -55, 32, -46, 15, -29, -2, -19, -28, -3, -23, -36, 9, -8,
			-16, -24, -38, 24, -23, -26, -12, -2, -71, -41, 71, -36, -4, -18, -20, -18, 4, -30, -36, 9, -8, -16, -24, -38,
			24, -23, -26, -12, -2, -44, 15, -29, -2, -19, -28, -3, -23, -58, -41 };

	private CreateAccountFragment fragment;

}
