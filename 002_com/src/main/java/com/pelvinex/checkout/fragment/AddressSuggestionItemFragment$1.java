/*
 * Handles the tap on an address suggestion. It stamps the fragment's item with a verification
 * status based on where the suggestion came from, then stores the item in the shared user-flow
 * data. It then closes the list, shows the loader, and passes the item on to be saved through
 * AddressFragment and AddressManager.
 */
package com.pelvinex.checkout.fragment;

import android.text.TextUtils;
import android.view.View;

import com.pelvinex.checkout.analytics.AddressManager;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

 final class AddressSuggestionItemFragment$1 implements View.OnClickListener  {

    /**
     * True stores the item as a new profile address and false replaces the existing one; the same
     * flag is passed on to setNewAddress.
     */
    private boolean saveToProfile;

    private AddressSuggestionItemFragment  fragment;

     private String selectedAddressId;

    AddressSuggestionItemFragment$1(AddressSuggestionItemFragment fragment, boolean saveToProfile, String selectedAddressId) {
        this.saveToProfile = saveToProfile;
        this.fragment = fragment;
        this.selectedAddressId = selectedAddressId;
    }

    @Override
    public final void onClick(final View v) {
        // The service's suggestion becomes VERIFIED and the address as entered CONSUMER_OVERRIDE.
        // This is set before storing so the stored item carries the status.
        if (AddressSuggestionItemFragment.SuggestionSource.SUGGESTED == fragment.source) {
            fragment.item.setStatus(VerificationStatus.VERIFIED);
        } else {
            fragment.item.setStatus(VerificationStatus.CONSUMER_OVERRIDE);
        }

        if (saveToProfile) {
            AuthenticatedUserFlowData.getInstance().addAddress((ProfileData) fragment.item);
        } else {
            AuthenticatedUserFlowData.getInstance().updateAddress(fragment.item);
        }
        fragment.dismissSuggestions();
        AddressSuggestionItemFragment.getVisaActivity().setProgressBarLoaderVisibility(true);
        // The chosen address is sent by 001's AddressManager; saveToProfile is its onboarding (billing) flag.
        AddressFragment.setNewAddress(fragment.item, saveToProfile);
        // Null and empty ids both reach saveAddress as an empty string.
        if(!TextUtils.isEmpty(selectedAddressId)){
            AddressManager.getInstance().saveAddress(false, selectedAddressId);
        }else{
            AddressManager.getInstance().saveAddress(false, "");
        }
    }
}
