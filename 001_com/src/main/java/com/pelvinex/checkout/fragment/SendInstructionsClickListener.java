/*
 * Handles taps on the send-instructions button. It posts an account/button/click log entry tagged
 * with the fragment's visaState, runs the fragment's validate-and-send step, and records a
 * send-instructions analytics action.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

/**
 * The Class SendInstructionsClickListener.
 */
final class SendInstructionsClickListener implements View.OnClickListener {

	/**
	 * The fragment.
	 */
	private ForgotPasswordUserIdFragment fragment;

	/**
	 * Instantiates a new send instructions click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	SendInstructionsClickListener(final ForgotPasswordUserIdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		
		LogReporter.getInstance().postLog(
				CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
						.setCategory(CheckoutRequestBuilder.Category.ACCOUNT)
						.setLabel(CheckoutRequestBuilder.Label.BUTTON)
						.setAction(CheckoutRequestBuilder.Action.CLICK)
						.setVisaState(fragment.visaState)));
		fragment.sendInstructions();
		// Tracked after sendInstructions returns, whether or not validation passed and the event
		// was posted.
		Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.SEND_INSTRUCTIONS, fragment.visaState);
	}
}
