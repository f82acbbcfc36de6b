package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.analytics.AppConfig;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

/**
 * Click handler of the pay / continue button: sends the chosen card, and with shipping the chosen
 * address, with the intent update.
 */
final class ReviewAndContinueFragment$1 implements View.OnClickListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$1(ReviewAndContinueFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        // The loader stays up until the update intent is answered.
        VisaActivity.getInstance().setProgressBarLoaderVisibility(true);
        OrderDetails card = this.fragment.cardCarousel.getSelectedCard();
        ExtendedProfile address = this.fragment.usingShippingAddress ? this.fragment.addressCarousel.getSelectedCard() : null;
        // The update goes through 001's AppConfig (plain JSON the service reads), with the 001
        // card and address of the picked ones' ids; 3-D Secure and its failure read them back.
        AuthenticatedUserFlowData flowData = AuthenticatedUserFlowData.getInstance();
        flowData.setCurrentlySelectedPi(flowData.getPaymentInstrumentById(card.getId()));
        flowData.setCurrentlySelectedShippingAddress(address == null ? null : flowData.getShippingAddressById(address.getId()));
        AppConfig.getInstance().updateIntent(this.fragment.activity, flowData.getCart().getName(),
                flowData.getCurrentlySelectedPi(), flowData.getCurrentlySelectedShippingAddress(), null);
    }
}
