/*
 * Handles a tap on one address suggestion. It marks the fragment's suggested address as verified
 * or consumer-overridden and stores it as the new billing or shipping address in the shared user
 * flow data. It then tells the fragment a choice was made, shows the host activity's progress
 * loader, asks the address manager to save, and records an analytics event.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.analytics.Analytics;
import com.pelvinex.checkout.events.EventConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;

final class AddressSuggestionItemFragment$1 implements View.OnClickListener {

    private AddressSuggestionItemFragment fragment;
    private boolean isBillingAddress;
    private String suggestionText;

    /**
     * The billing flag and suggestion text are fixed when the listener is created, so each
     * suggestion row carries its own values.
     */
    AddressSuggestionItemFragment$1(AddressSuggestionItemFragment onClickEvent, boolean isBillingAddress, String addressText) {
        fragment = onClickEvent;
        this.isBillingAddress = isBillingAddress;
        suggestionText = addressText;
    }

    @Override
    public final void onClick(View view) {
        // Only the SUGGESTED selection counts as verified; every other selection type is recorded
        // as a consumer override.
        if (AddressSuggestionItemFragment.SelectionType.SUGGESTED == fragment.selectionType) {
            fragment.suggestedAddress.setVerificationStatus(VerificationStatus.VERIFIED);
        } else {
            fragment.suggestedAddress.setVerificationStatus(VerificationStatus.CONSUMER_OVERRIDE);
        }

        if (isBillingAddress) {
            AuthenticatedUserFlowData.getInstance().setNewBillingAddress(AddressSuggestionItemFragment.getAddress(fragment.suggestedAddress));
        } else {
            AuthenticatedUserFlowData.getInstance().setNewShippingAddress(AddressSuggestionItemFragment.getAddress(fragment.suggestedAddress));
        }
        fragment.onAddressChosen();
        AddressSuggestionItemFragment.getHostActivity().setProgressBarLoaderVisibility(true);
        // TextUtils.isEmpty is true for null as well, so saveAddress receives an empty string
        // rather than null.
        if (!TextUtils.isEmpty(suggestionText)) {
            AddressManager.getInstance()
                    .saveAddress(Boolean.valueOf(false), suggestionText);
        } else {
            AddressManager.getInstance().saveAddress(Boolean.valueOf(false), "");
        }
        Analytics.trackEvent(EventConstants.ForgotPasswordActions.ADDRESS_CONFIRMED, ButtonFragmentConstants.ADDRESS_SUGGESTION_PAGE);
    }
}
