package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.MutablePaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;

/**
 * To be used as a POJO for incoming payment instrument update request
 */
public class PaymentInstrumentUpdateRequest {
    /**
     * Default serial id
     */
    private static final long serialVersionUID = 66436L;

    /**
     * The {@link String} that represents the unique intent id to associate this payment instrument with
     */
    private String intentId;

    /**
     * The {@link MutablePaymentInstrument} that represents the current payment instrument
     */
    private MutablePaymentInstrument paymentInstrument;

    /**
     * The billing address that is already associated with this card
     */
    private String billingAddressId;

    /**
     * This is the new address that needs to be added after the card is added
     */
    private NewAddress newBillingAddress;

    /**
     * Gets intentId
     * @return
     */
    public String getIntentId() {
        return intentId;
    }

    /**
     * Sets intentId
     * @param intentId
     */
    public void setIntentId(String intentId) {
        // Stored as given; the intent id is not checked for null or format here.
        this.intentId = intentId;
    }

    /**
     * Gets paymentInstrument
     * @return
     */
    public MutablePaymentInstrument getPaymentInstrument() {
        // Uses MutablePaymentInstrument where the create request uses NewPaymentInstrument, so the
        // create and update requests are not interchangeable.
        return paymentInstrument;
    }

    /**
     * Sets paymentInstrument
     * @param paymentInstrument
     */
    public void setPaymentInstrument(MutablePaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    /**
     * Gets billingAddressId
     * @return
     */
    public String getBillingAddressId() {
        // Same billing address choice as on create: the id of an address already on file, or a new
        // address.
        return billingAddressId;
    }

    /**
     * Sets billingAddressId
     * @param billingAddressId
     */
    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    /**
     * Gets newBillingAddress
     * @return
     */
    public NewAddress getNewBillingAddress() {
        // No check here that only one of billingAddressId and newBillingAddress is set; both,
        // either or neither may arrive.
        return newBillingAddress;
    }

    /**
     * Sets newBillingAddress
     * @param newBillingAddress
     */
    public void setNewBillingAddress(NewAddress newBillingAddress) {
        this.newBillingAddress = newBillingAddress;
    }
}
