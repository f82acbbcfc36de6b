/*
 * Text watcher for the password field that mirrors each edit into fragment.password and
 * revalidates when needed. It refreshes the submit state and reveals the password hints once the
 * input reaches six characters. After each change it also logs a "changed" analytics event.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.AddressFieldValidator;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CreateAccountFragment$13 extends SimpleTextWatcher {
	CreateAccountFragment$13(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence input, int start, int before, int count) {
		// When the fragment suppresses its watchers, the whole callback is skipped, so
		// fragment.password keeps its previous value.
		if (fragment.isTextWatcherSuppressed()) {
			return;
		}

		// Detect text change.
		boolean textChanged = (fragment.password == null || !fragment.password.equals(input.toString()));

		// Store the new content.
		fragment.password = input.toString();

		// Validate if needed.
		if (TextUtils.isEmpty(fragment.password) || fragment.validityFlags.indexOfKey(fragment.passwordField.getId()) > -1) {
            // If the password is empty, or the field already has a validity entry (the focus
            // listener writes one on focus loss), validation reruns only when the text differs
            // from the stored value.
            if (textChanged) {
                fragment.isValidPassword(fragment.password);
            }
        }else if(AddressFieldValidator.validate(fragment.context, fragment.password, CreateAccountFragment.getPhoneNumber(fragment)).isEmpty()){
            fragment.isValidPassword(fragment.password);
        }
        // The submit state is refreshed on every unsuppressed change, whichever branch ran above.
        fragment.updateSubmitState();

		// Show the password hints once at least six characters are typed.
        if (fragment.passwordHints.getVisibility() !=View.VISIBLE &&
                input.length() >= 6) {
            // This runs only while the hints are hidden. For example, typing the sixth character
            // shows them, and later characters skip the call.
            CreateAccountFragment.showPasswordHints(fragment);
        }

	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		Analytics.logEvent(EventConstants.TextInputActions.CHANGED, fragment.screenName);
	}
	private CreateAccountFragment fragment;
}
