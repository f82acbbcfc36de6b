package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

/**
 * Carries the instrument whose deletion failed. It has the same shape as the success and initiate
 * events and differs only by type.
 */
public class DeletePaymentInstrumentFailureEvent extends VmeEvent {

    private OrderDetails paymentInstrumentToDelete;

    public DeletePaymentInstrumentFailureEvent(final OrderDetails paymentInstrumentToDelete) {
        this.paymentInstrumentToDelete = paymentInstrumentToDelete;
    }

    public OrderDetails getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
