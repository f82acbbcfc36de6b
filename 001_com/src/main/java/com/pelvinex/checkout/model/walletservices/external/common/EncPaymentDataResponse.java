/*
 * A Response that carries encrypted payment data, its key and a partial shipping address, on top
 * of the status and error fields it inherits.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class EncPaymentDataResponse extends Response {

    private static final long serialVersionUID = 66436L;

    private PartialShippingAddress partialShippingAddress;
    /**
     * These are kept as strings exactly as given. Nothing in this class decrypts or checks them.
     */
    private String encPaymentData;
    private String encKey;

    public PartialShippingAddress getPartialShippingAddress() {
        return partialShippingAddress;
    }

    public void setPartialShippingAddress(PartialShippingAddress partialShippingAddress) {
        this.partialShippingAddress = partialShippingAddress;
    }

    public String getEncPaymentData() {
        return encPaymentData;
    }

    public void setEncPaymentData(String encPaymentData) {
        this.encPaymentData = encPaymentData;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }
}
