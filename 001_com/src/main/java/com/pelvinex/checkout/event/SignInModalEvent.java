package com.pelvinex.checkout.event;

import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;

/**
 * The event type is fixed at construction. The selected instrument and address stay null until
 * their setters are called.
 */
public class SignInModalEvent extends VmeEvent {

    private final int         mEventType;

    private PaymentInstrument mSelectedPaymentInstrument;

    private Address           mSelectedAddress;

    public SignInModalEvent(final int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public PaymentInstrument getSelectedPaymentInstrument() {
        return mSelectedPaymentInstrument;
    }

    public void setSelectedPaymentInstrument(final PaymentInstrument mSelectedPaymentInstrument) {
        this.mSelectedPaymentInstrument = mSelectedPaymentInstrument;
    }

    public Address getSelectedAddress() {
        return mSelectedAddress;
    }

    public void setSelectedAddress(final Address mSelectedAddress) {
        this.mSelectedAddress = mSelectedAddress;
    }
}
