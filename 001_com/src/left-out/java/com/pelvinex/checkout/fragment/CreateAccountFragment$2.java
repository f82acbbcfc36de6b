/*
 * Click listener that switches the owning fragment to phone mode and logs a switch-to-phone
 * analytics event with the screen name. The mode is assigned before applyMode is called on the
 * fragment.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;

final class CreateAccountFragment$2 implements View.OnClickListener {
	CreateAccountFragment$2(CreateAccountFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.mode = CreateAccountFragment.Mode.PHONE;
		CreateAccountFragment.applyMode(fragment);
		Analytics.logEvent(EventConstants.ScreenKeys.SWITCH_TO_PHONE, fragment.screenName);
	}
	private CreateAccountFragment fragment;
}
