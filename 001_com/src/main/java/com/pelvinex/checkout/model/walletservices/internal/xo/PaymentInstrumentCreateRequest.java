package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;
import com.pelvinex.checkout.model.walletservices.external.common.NewPaymentInstrument;

/**
 * To be used as a POJO for incoming payment instrument create request
 */
public class PaymentInstrumentCreateRequest {
    /**
     * Default serial id
     */
    private static final long serialVersionUID = 66436L;

    /**
     * The {@link String} that represents the unique intent id to associate this payment instrument with
     */
    private String intentId;

    /**
     * The {@link NewPaymentInstrument} that represents the new payment instrument to create
     */
    private NewPaymentInstrument paymentInstrument;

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
        // Ties the new instrument to this intent; nothing here checks that it is set.
        return intentId;
    }

    /**
     * Sets intentId
     * @param intentId
     */
    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * Gets paymentInstrument
     * @return
     */
    public NewPaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }

    /**
     * Sets paymentInstrument
     * @param paymentInstrument
     */
    public void setPaymentInstrument(NewPaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    /**
     * Gets billingAddressId
     * @return
     */
    public String getBillingAddressId() {
        // Refers to an address already on file; newBillingAddress is the other way to supply one.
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
        // Nothing here stops both billingAddressId and newBillingAddress from being set, or
        // neither, so code choosing between them must check.
        return newBillingAddress;
    }

    /**
     * Sets newBillingAddress
     * @param newBillingAddress
     */
    public void setNewBillingAddress(NewAddress newBillingAddress) {
        // Per the field comment, this address is added after the card itself.
        this.newBillingAddress = newBillingAddress;
    }
}
