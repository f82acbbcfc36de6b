package com.pelvinex.checkout.model.walletservices.internal.xo;

/**
 * This represents the parameters to be passed in for an Intent update
 */
public class IntentUpdateRequest {
    /**
     * Default serial ID
     */
    private static final long serialVersionUID = 66436L;

    /**
     * The unique paymentInstrumentId that this intent is associated with.
     * This will remain as the paymentInstrument that was last put on the intent
     */
    private String paymentInstrumentId;
    /**
     * The unique shippingAddressId that this intent is associated with.
     * This will remain as the shippingAddress that was set on the intent
     */
    private String shippingAddressId;
    /**
     * This indicates if this client has performed 3DS verification already
     */
    private boolean isThreeDSVerificationResponse;
    /**
     * The pares payload. This is needed only for a PA Response, when the call to lightbox is made post 3DS authentication
     */
    private String paResPayload;

    /**
     * Gets the {@link String} that represents the paymentInstrumentId
     *
     * @return
     */
    public String getPaymentInstrumentId() {
        // Stored as given; null when the update names no instrument.
        return paymentInstrumentId;
    }

    /**
     * Sets the {@link String} that represents the paymentInstrumentId
     *
     * @param paymentInstrumentId
     */
    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    /**
     * Gets the {@link String} that represents the shippingAddressId
     *
     * @return
     */
    public String getShippingAddressId() {
        return shippingAddressId;
    }

    /**
     * Sets the {@link String} that represents the shippingAddressId
     *
     * @param shippingAddressId
     */
    public void setShippingAddressId(String shippingAddressId) {
        this.shippingAddressId = shippingAddressId;
    }

    /**
     * Gets the boolean that represents the threeDSVerificationResponse
     *
     * @return isThreeDSVerificationResponse
     */
    public boolean isThreeDSVerificationResponse() {
        // The field keeps its "is" prefix but the accessors drop it, so bean tools see the
        // property threeDSVerificationResponse. A primitive, so it reads false unless set.
        return isThreeDSVerificationResponse;
    }

    /**
     * Sets the boolean that represents the threeDSVerificationResponse
     *
     * @param isThreeDSVerificationResponse
     */

    public void setThreeDSVerificationResponse(boolean isThreeDSVerificationResponse) {
        this.isThreeDSVerificationResponse = isThreeDSVerificationResponse;
    }

    /**
     * Gets the {@link String} PAResPayload value from the ACS response
     *
     * @return paResPayload
     */
    public String getPaResPayload() {
        // Only needed when the call follows 3DS authentication; expect null otherwise.
        return paResPayload;
    }

    /**
     * Sets the {@link String} PAResPayload value returned by the ACS after the buyer authenticates
     *
     * @param paResPayload
     */
    public void setPaResPayload(String paResPayload) {
        // Stored exactly as received; no decoding or check is done here.
        this.paResPayload = paResPayload;
    }
}
