package com.pelvinex.checkout.model.walletservices.external.payment;

import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.AuthenticationData;
import com.pelvinex.checkout.model.walletservices.external.common.EncPaymentDataResponse;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.RiskData;

/**
 * This represents the response data from getPaymentData API.
 */
public class GetPaymentDataResponse extends EncPaymentDataResponse {
    /**
     * Default serial id
     */
    private static final long serialVersionUID = 66436L;
    /**
     * The optional externalClientId field
     */
    private String externalClientId;
    /**
     * The payment request
     */
    private PaymentRequest paymentRequest;
    /**
     * The optional userdata object that may contain (but not guaranteed) information
     * about the user and his pre-login session.
     */
    private UserData userData;
    /**
     * {@link Long} representation of the timestamp at which the request was received
     */
    private Long creationTimeStamp;
    /**
     * The {@link PaymentInstrument} that was chosen by the user
     */
    private PaymentInstrument paymentInstrument;
    /**
     * The {@link Address} that was selected as shipping address by the user
     */
    private Address shippingAddress;
    /**
     * The {@link RiskData} object associated with the transaction
     */
    private RiskData riskData;
    /**
     * The 3DS data
     */
    private AuthenticationData threeDS;

    /**
     * Passed through as set; this class does not check or fill it, so it stays null unless a
     * caller sets it.
     */
    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public PaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public void setPaymentRequest(PaymentRequest paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    /**
     * The user data is optional and may hold only part of the user's details, so callers must
     * handle null even on a completed response.
     */
    public UserData getUserData() {
        return userData;
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    /**
     * Boxed so that "never set" stays null instead of reading as zero; unboxing it into a long
     * without a null check throws a NullPointerException.
     */
    public Long getCreationTimeStamp() {
        return creationTimeStamp;
    }

    public void setCreationTimeStamp(Long creationTimeStamp) {
        this.creationTimeStamp = creationTimeStamp;
    }

    public PaymentInstrument getPaymentInstrument() {
        return paymentInstrument;
    }

    /**
     * Stores the given reference, so later changes to that instrument object show through this
     * response.
     */
    public void setPaymentInstrument(PaymentInstrument paymentInstrument) {
        this.paymentInstrument = paymentInstrument;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public void setShippingAddress(Address shippingAddress) {
        this.shippingAddress = shippingAddress;
    }

    public RiskData getRiskData() {
        return riskData;
    }

    public void setRiskData(RiskData riskData) {
        this.riskData = riskData;
    }

    public AuthenticationData getThreeDS() {
        return threeDS;
    }

    /**
     * Accepts null, which leaves the response without 3DS data.
     */
    public void setThreeDS(AuthenticationData threeDS) {
        this.threeDS = threeDS;
    }
}
