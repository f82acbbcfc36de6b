/*
 * Handles the Continue button on the challenge screen. It posts a sign-in button-click log that
 * carries the name of the fragment's current visaState. It then runs the fragment's validation and
 * submission and records the continue action for analytics.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

final class ContinueClickListener implements View.OnClickListener {
	
	private ChallengeFragment fragment;


	ContinueClickListener(ChallengeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LogReporter.getInstance()
				.postLog(
						CheckoutRequestBuilder
								.build(new CheckoutRequestBuilder.Builder()
										.setCategory(
												CheckoutRequestBuilder.Category.SIGN_IN)
										.setLabel(
												CheckoutRequestBuilder.Label.BUTTON)
										.setAction(
												CheckoutRequestBuilder.Action.CLICK)
										.setValue(fragment.visaState.getName())));
		// The analytics call below runs whether or not submitAnswers found every answer filled in.
		fragment.submitAnswers();
		// Log the continue event
		Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.CONTINUE,
				fragment.visaState);

	}

}
