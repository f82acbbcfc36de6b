package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;

/**
 * This represents a request for add address call to LightboxXO
 */
public class AddressCreateRequest {
    /**
     * Default serialID
     */
    private static final long serialVersionUID = 66436L;

    /**
     * The unique intentId that this address applies to
     */
    private String intentId;
    /**
     * The actual address details
     */
    private NewAddress address;
    /**
     * The true/false flag that determines if a server side validation should be done on the address,
     * defaulted to true
     */
    private Boolean validate = true;

    /**
     * Gets intentId
     *
     * @return
     */
    public String getIntentId() {
        return intentId;
    }

    /**
     * Sets intentId
     *
     * @param intentId
     */
    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * Gets address
     *
     * @return
     */
    public NewAddress getAddress() {
        return address;
    }

    /**
     * Sets the address.
     *
     * @param address
     */
    public void setAddress(NewAddress address) {
        this.address = address;
    }

    /**
     * Gets the validate flag
     *
     * @return true if a server side validation is required for this address
     */
    public Boolean isValidate() {
        // Starts as true, so validation is requested unless a caller turns it off. Because the
        // type is Boolean, setting null makes this return null, and unboxing that to boolean
        // throws a NullPointerException.
        return validate;
    }

    /**
     * Sets the validate flag
     *
     * @param validate
     */
    public void setValidate(Boolean validate) {
        // Accepts null as well as true and false.
        this.validate = validate;
    }
}
