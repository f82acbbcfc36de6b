/*
 * Card-level details for one stored payment instrument, added to what MutablePaymentInstrument
 * holds: identifiers, masked and full number fields, type, billing address, verification and
 * expiry state, card art, an AVS response code, an issuer bid and a 3DS failure flag. Accessors
 * store and return fields as given. The billing address object and billingAddressId are kept
 * apart, so setting one does not update the other.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

public class PaymentInstrument extends MutablePaymentInstrument {

    private static final long serialVersionUID = 66436L;

    private String id;
    /**
     * This is boxed and defaults to true, so a new instrument counts as accepted until setAccepted
     * says otherwise. A caller can still set it to null.
     */
    private Boolean accepted = true;
    private String lastFourDigits;
    private String binSixDigits;
    private String accountNumber;
    private PaymentType paymentType;
    private Address billingAddress;
    private String billingAddressId;
    private VerificationStatus verificationStatus;
    /**
     * No default, so isExpired returns null for an instrument whose expiry was never set, unlike
     * accepted.
     */
    private Boolean expired;
    private CardArts cardArts;
    private String avsResponseCode;
    private String issuerBid;
    /**
     * This is a primitive, so it stays false unless set.
     */
    private boolean threeDSCheckFailed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getBinSixDigits() {
        return binSixDigits;
    }

    public void setBinSixDigits(String binSixDigits) {
        this.binSixDigits = binSixDigits;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public VerificationStatus getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(VerificationStatus verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public Boolean isExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public CardArts getCardArts() {
        return cardArts;
    }

    public void setCardArts(CardArts cardArts) {
        this.cardArts = cardArts;
    }

    public String getAvsResponseCode() {
        return avsResponseCode;
    }

    public void setAvsResponseCode(String avsResponseCode) {
        this.avsResponseCode = avsResponseCode;
    }

    public String getIssuerBid() {
        return issuerBid;
    }

    public void setIssuerBid(String issuerBid) {
        this.issuerBid = issuerBid;
    }

    public boolean isThreeDSCheckFailed() {
        return threeDSCheckFailed;
    }

    public void setThreeDSCheckFailed(boolean threeDSCheckFailed) {
        this.threeDSCheckFailed = threeDSCheckFailed;
    }

    /**
     * Wraps the card art list. There is no setter, so entries are added through the list that
     * getCardArt returns.
     */
    public static class CardArts {

        private static final long serialVersionUID = 66436L;

        private List<CardArt> cardArt;

        public List<CardArt> getCardArt() {
            // Creates an empty ArrayList on first access and returns that same live list
            // afterwards, so it is never null.
            if (cardArt == null) {
                cardArt = new ArrayList<CardArt>();
            }
            return cardArt;
        }

    }
}
