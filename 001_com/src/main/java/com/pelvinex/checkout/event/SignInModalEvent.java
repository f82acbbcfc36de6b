/*
 * Event whose int type is fixed at construction and which can also carry a selected OrderDetails
 * and a selected ExtendedProfile. Those two values are set through setters after construction, so
 * they read as null until a setter is called.
 */
package com.pelvinex.checkout.event;

import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;

public class SignInModalEvent extends VmeEvent {

    /**
     * Final and supplied only through the constructor, so the type cannot change once the event
     * exists.
     */
    private final int         mEventType;

    /**
     * Holds an OrderDetails despite the field name and stays null unless the setter is called.
     */
    private OrderDetails      mSelectedPaymentInstrument;

    private ExtendedProfile   mSelectedAddress;

    public SignInModalEvent(final int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public OrderDetails getSelectedPaymentInstrument() {
        return mSelectedPaymentInstrument;
    }

    public void setSelectedPaymentInstrument(final OrderDetails mSelectedPaymentInstrument) {
        this.mSelectedPaymentInstrument = mSelectedPaymentInstrument;
    }

    public ExtendedProfile getSelectedAddress() {
        return mSelectedAddress;
    }

    public void setSelectedAddress(final ExtendedProfile mSelectedAddress) {
        this.mSelectedAddress = mSelectedAddress;
    }
}
