/*
 * Click listener that switches the owning fragment to email mode and logs a switch-to-email
 * analytics event with the screen name. The mode is assigned before applyMode is called on the
 * fragment.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;

final class CreateAccountFragment$3 implements View.OnClickListener {
	CreateAccountFragment$3(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mode = CreateAccountFragment.Mode.EMAIL;
		CreateAccountFragment.applyMode(fragment);
		Analytics.logEvent(EventConstants.ScreenKeys.SWITCH_TO_EMAIL, fragment.screenName);
	}
	private CreateAccountFragment fragment;
}
