package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

/**
 * Carries the instrument that was deleted. It has the same shape as the failure and initiate
 * events and differs only by type.
 */
public class DeletePaymentInstrumentSuccessEvent extends VmeEvent {

    private OrderDetails paymentInstrumentToDelete;

    public DeletePaymentInstrumentSuccessEvent(final OrderDetails paymentInstrumentToDelete) {
        this.paymentInstrumentToDelete = paymentInstrumentToDelete;
    }

    public OrderDetails getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
