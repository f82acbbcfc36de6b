package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.EncPaymentDataResponse;
import com.pelvinex.checkout.model.walletservices.external.common.PartialPaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.ThreeDSData;

/**
 * This represents the response from the Lightbox XO for an Intent Update request. This class is for internal use only
 */
public class IntentUpdateResponse extends EncPaymentDataResponse {

    /**
     * The default serial id
     */
    private static final long serialVersionUID = 66436L;

    /**
     * Flag that indicates whether this intent requires threeDS redirection
     */
    private boolean threeDSRequired;

    /**
     * Flag that indicates whether this transaction is throttled for 3DS or not
     */
    private boolean threeDSApplied;

    /**
     * The risk decision for the transaction
     */
    private String riskDecision;
    /**
     * Threeds data with encrypted threeds response
     */
    private ThreeDSData threeDSData;

    /**
     * Represents the partial data of a payment instrument (masked account number + account type + brand id + expiration
     * date, if exists)
     */
    private PartialPaymentInstrument partialPaymentInstrument;

    /**
     * Gets the boolean that indicates whether 3DS is applied to the transaction
     *
     * @return
     */
    public boolean isThreeDSApplied() {
        // Separate from threeDSRequired: this one says whether 3DS is applied to the transaction,
        // the other whether the intent needs a 3DS redirect, so read both instead of inferring one
        // from the other.
        return threeDSApplied;
    }

    /**
     * Sets the boolean that indicates whether 3DS is applied to the transaction
     *
     * @param threeDSApplied
     */
    public void setThreeDSApplied(boolean threeDSApplied) {
        this.threeDSApplied = threeDSApplied;
    }

    /**
     * Gets the {@link String} indicating the risk decision
     *
     * @return
     */
    public String getRiskDecision() {
        // Free text; this class does not restrict which decision values appear.
        return riskDecision;
    }

    /**
     * Sets the {@link String} indicating the risk decision
     *
     * @param riskDecision
     */
    public void setRiskDecision(String riskDecision) {
        this.riskDecision = riskDecision;
    }

    /**
     * Gets the boolean that indicates whether the intent requires 3DS
     *
     * @return
     */
    public boolean isThreeDSRequired() {
        // A primitive, so a response that never set it reports false, meaning no redirect.
        return threeDSRequired;
    }

    /**
     * Sets the boolean that indicates whether the intent requires 3DS
     *
     * @param threeDSRequired
     */
    public void setThreeDSRequired(boolean threeDSRequired) {
        this.threeDSRequired = threeDSRequired;
    }

    /**
     * Gets the 3DS data object
     *
     * @return
     */
    public ThreeDSData getThreeDSData() {
        // Carries the encrypted 3DS response; null if it was never set.
        return threeDSData;
    }

    /**
     * Sets the 3DS data object
     *
     * @param threeDSData
     */
    public void setThreeDSData(ThreeDSData threeDSData) {
        this.threeDSData = threeDSData;
    }

    /**
     * Holds only partial card data, a masked number with account type, brand and an expiry when
     * one exists.
     */
    public PartialPaymentInstrument getPartialPaymentInstrument() {
        return partialPaymentInstrument;
    }

    public void setPartialPaymentInstrument(PartialPaymentInstrument partialPaymentInstrument) {
        this.partialPaymentInstrument = partialPaymentInstrument;
    }
}
