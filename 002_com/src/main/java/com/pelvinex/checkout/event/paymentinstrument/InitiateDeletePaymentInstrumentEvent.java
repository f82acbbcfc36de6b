/*
 * VmeEvent carrying one OrderDetails from its constructor to whoever handles it. Unlike the
 * success and failure events, it has no PaymentInstrument form.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

public class InitiateDeletePaymentInstrumentEvent extends VmeEvent {

    private OrderDetails paymentInstrumentToDelete;

    public InitiateDeletePaymentInstrumentEvent(final OrderDetails paymentInstrumentToDelete) {
        this.paymentInstrumentToDelete = paymentInstrumentToDelete;
    }

    public OrderDetails getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }
}
