/*
 * Text watcher that logs an "entered" text-input analytics event, tagged with the fragment's
 * screen name, after every change to the watched field. It keeps no state beyond the fragment
 * reference.
 */
package com.pelvinex.checkout.fragment;

import android.text.Editable;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.SimpleTextWatcher;

final class CreateAccountFragment$11 extends SimpleTextWatcher {
	CreateAccountFragment$11(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		Analytics.logEvent(EventConstants.TextInputActions.ENTERED,
				fragment.screenName);
	}

	private CreateAccountFragment fragment;
}
