package com.pelvinex.checkout.fragment;

import android.view.View;

import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.paymentinstrument.EditPaymentInstrumentEvent;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

/**
 * Click handler of the billing address block: with a selected card its billing address is edited
 * through the card, with none a new card is added.
 */
final class ReviewAndContinueFragment$2 implements View.OnClickListener {

    private ReviewAndContinueFragment fragment;

    ReviewAndContinueFragment$2(ReviewAndContinueFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        OrderDetails card = this.fragment.cardCarousel.getSelectedCard();
        if (card != null) {
            EventBusHolder.INSTANCE.post(new EditPaymentInstrumentEvent(card.getId()));
        } else {
            EventBusHolder.INSTANCE.post(new AddPaymentInstrumentEvent());
        }
    }
}
