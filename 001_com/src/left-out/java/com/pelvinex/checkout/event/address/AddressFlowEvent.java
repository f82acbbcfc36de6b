/*
 * Immutable event carrying the state of one step of an address flow. It holds the shipping and
 * billing addresses, the authenticated-user flow data, three flags that say how the step was
 * reached and which address is being edited, an Android Context, and a pending payment instrument.
 * Every value is fixed by the single constructor and read back through getters.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.NewPaymentInstrument;

public class AddressFlowEvent extends VmeEvent {

    /**
     * Not final, but nothing in this class reassigns it after construction, so it keeps whatever
     * the constructor was given, null included.
     */
    private Address shippingAddress;

    private Address billingAddress;

    private final AuthenticatedUserFlowData flowData;

    private final boolean isFromSignUp;

    private final boolean isBillingSameAsShipping;

    // To determine if the current Address is Shipping Address or Billing

    private final boolean isBillingAddress;

    /**
     * Holding a Context keeps it reachable for as long as the event object lives.
     */
    private Context context;

    private NewPaymentInstrument paymentInstrument;

    /**
     * Stores each argument as given, with no null checks or copying, so getters return the same
     * references the caller passed in.
     */
    public AddressFlowEvent(final AuthenticatedUserFlowData flowData, final boolean isFromSignUp, final boolean isBillingSameAsShipping, final boolean isBillingAddress, final Address shippingAddress, final Address billingAddress, final Context context, final NewPaymentInstrument paymentInstrument) {
        this.flowData = flowData;
        this.isFromSignUp = isFromSignUp;
        this.isBillingSameAsShipping = isBillingSameAsShipping;
        this.isBillingAddress = isBillingAddress;
        this.shippingAddress = shippingAddress;
        this.billingAddress = billingAddress;
        this.context = context;
        this.paymentInstrument = paymentInstrument;
    }

    public AuthenticatedUserFlowData getFlowData() {
        return flowData;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public boolean isFromSignUp() {
        return isFromSignUp;
    }

    public boolean isBillingSameAsShipping() {
        return isBillingSameAsShipping;
    }

    public boolean isBillingAddress() {
        return isBillingAddress;
    }

    public Context getContext() {
        return context;
    }

    public NewPaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }
}
