/*
 * VmeEvent bundling the state an address step receives: flow data, three boolean flags, shipping
 * and billing ExtendedProfile values, an Android Context and a Contact. The constructor stores
 * each argument by reference without checks, so nulls pass straight through. Each getter returns
 * the stored value unchanged.
 */
package com.pelvinex.checkout.event.address;

import android.content.Context;

import com.pelvinex.checkout.event.VmeEvent;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.walletservices.external.common.Contact;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public class AddressFlowEvent extends VmeEvent {

    private final AuthenticatedUserFlowData flowData;
    /**
     * The three flags are final and independent of each other. Nothing here rejects any
     * combination, for example isBillingAddress and isBillingSameAsShipping both true.
     */
    private final boolean isFromSignUp;
    private final boolean isBillingSameAsShipping;
    private final boolean isBillingAddress;
    /**
     * These four fields are not final, but no method in this class reassigns them after the
     * constructor.
     */
    private ExtendedProfile shippingAddress;
    private ExtendedProfile billingAddress;
    /**
     * The Context reference stays held for as long as the event object is reachable.
     */
    private Context context;
    private Contact paymentInstrument;

    /**
     * The three booleans sit side by side in the order isFromSignUp, isBillingSameAsShipping,
     * isBillingAddress. Swapping two of them still compiles, so callers must keep this order.
     */
    public AddressFlowEvent(final AuthenticatedUserFlowData flowData,
                            final boolean isFromSignUp,
                            final boolean isBillingSameAsShipping,
                            final boolean isBillingAddress,
                            final ExtendedProfile shippingAddress,
                            final ExtendedProfile billingAddress,
                            final Context context,
                            final Contact paymentInstrument) {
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

    public ExtendedProfile getShippingAddress() {
        return shippingAddress;
    }

    public ExtendedProfile getBillingAddress() {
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

    public Contact getPaymentInstrument() {
        return paymentInstrument;
    }
}
