/*
 * Handles taps on the create-password button. It posts an account/button/click log entry tagged
 * with the fragment's visaState, asks the fragment to validate and submit the password, and then
 * records two analytics actions.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

/**
 * Click listener for the create password button.
 */
final class CreatePasswordClickListener implements View.OnClickListener {

    /** The fragment. */
    private CreatePasswordFragment fragment;

    /**
     * Instantiates a new creates the password click listener.
     * 
     * @param fragment the fragment
     */
    CreatePasswordClickListener(final CreatePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        // The log is posted before submitPassword runs, so the click is recorded whether or not
        // validation then passes.
        LogReporter.getInstance().postLog(
                CheckoutRequestBuilder.build(new CheckoutRequestBuilder.Builder()
                        .setCategory(CheckoutRequestBuilder.Category.ACCOUNT)
                        .setLabel(CheckoutRequestBuilder.Label.BUTTON)
                        .setAction(CheckoutRequestBuilder.Action.CLICK)
                        .setVisaState(fragment.visaState)));
        fragment.submitPassword();
    	// The last two arguments are false and whether the show-password box is checked at the
    	// moment of the click.
    	Analytics.trackCreatePassword(EventConstants.CreatePasswordActions.CREATE_PASSWORD_CLICKED, fragment.visaState, false, fragment.showPasswordBox.isChecked());
        Analytics.trackForgotPasswordAction(EventConstants.ForgotPasswordActions.PASSWORD_CREATED, fragment.visaState);
    }
}
