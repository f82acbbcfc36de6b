package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;

final class NextClickListener implements View.OnClickListener {

	private AbstractCheckoutFragment owner;

	NextClickListener(AbstractCheckoutFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.onNextClicked();
        Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.NEXT, owner.visaState);
	}

}
