/*
 * Handles the save tap. It posts a checkout, save and click log built with the fragment's state,
 * then has the fragment prepare the form and submit it. Afterwards it records analytics for the
 * terms step, the address fields with the country, and an edit-or-add address action.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.analytics.LogReporter;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutRequestBuilder;

final class SubmitClickListener implements View.OnClickListener
{

    private AddressFragment outer;

    SubmitClickListener (AddressFragment outer)
    {
        this.outer = outer;
    }

    @Override
    public final void onClick (View v)
    {
        SessionCache.getInstance();
        AnalyticsEvent submitEvent = AnalyticsEvent.SUBMIT_ADDRESS;
        LogReporter.getInstance();
        // The log is posted before the form is prepared or submitted.
        LogReporter.postLog (
            CheckoutRequestBuilder.build (
                new CheckoutRequestBuilder.Builder()
                    .category (CheckoutRequestBuilder.Category.CHECKOUT)
                    .label (CheckoutRequestBuilder.Label.SAVE)
                    .action (CheckoutRequestBuilder.Action.CLICK)
                    .state (outer.visaState)));
        // prepareSubmit runs first, so submitForm sees whatever preparation sets on the fragment.
        outer.prepareSubmit();
        AddressFragment.submitForm (outer);
        // The password event is sent only while the terms view is visible, and it carries whether
        // the terms were accepted.
        if (outer.termsView.getVisibility() == View.VISIBLE)
        {
            Analytics.trackCreatePassword (EventConstants.CreatePasswordActions.SUBMIT, outer.visaState, false, outer.termsAccepted);
        }
        Analytics.trackAction (EventConstants.FormActions.ADDRESS_FIELDS, outer.visaState, outer.country.toString());
        // Shipping and billing address types count as editing an address; any other type,
        // including null, counts as adding one.
        Analytics.trackForgotPasswordAction (outer.addressType == AddressFragment.AddressType.SHIPPING ||
                              outer.addressType == AddressFragment.AddressType.BILLING
                                ? EventConstants.ForgotPasswordActions.EDIT_ADDRESS
                                : EventConstants.ForgotPasswordActions.ADD_ADDRESS,
            outer.visaState);
    }

}
