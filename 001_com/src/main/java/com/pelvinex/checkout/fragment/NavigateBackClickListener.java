/*
 * Click handler that makes its owning fragment navigate back, then reports a forgot-password NEXT
 * action with that fragment's visa state.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;

final class NavigateBackClickListener implements View.OnClickListener {

	private AbstractCheckoutFragment owner;

	NavigateBackClickListener(AbstractCheckoutFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.onNavigateBack();
        // visaState is read after onNavigateBack returns, so the event carries whatever state the
        // navigation left on the fragment.
        Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.NEXT, owner.visaState);
	}

}
