/*
 * VmeEvent whose payload is either an OrderDetails or a PaymentInstrument, never both. Each
 * constructor assigns only its own field, and the other stays null.
 */
package com.pelvinex.checkout.event.paymentinstrument;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

public class DeletePaymentInstrumentSuccessEvent extends VmeEvent {

    private OrderDetails paymentInstrumentToDelete;

    private PaymentInstrument instrument;

    /**
     * Events built here report null from getInstrument, so handlers read their payload through
     * getPaymentInstrumentToDelete.
     */
    public DeletePaymentInstrumentSuccessEvent(final OrderDetails paymentInstrumentToDelete) {
        this.paymentInstrumentToDelete = paymentInstrumentToDelete;
    }

    /**
     * The 001 form: carries the 001 instrument that was deleted.
     */
    public DeletePaymentInstrumentSuccessEvent(final PaymentInstrument instrument) {
        this.instrument = instrument;
    }

    /**
     * Null when the PaymentInstrument constructor was used.
     */
    public OrderDetails getPaymentInstrumentToDelete() {
        return paymentInstrumentToDelete;
    }

    public PaymentInstrument getInstrument() {
        return instrument;
    }
}
