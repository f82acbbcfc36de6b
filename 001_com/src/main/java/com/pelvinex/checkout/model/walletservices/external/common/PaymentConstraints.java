/*
 * Payment limits a merchant sets: accepted payment types, a currency string and a Canadian debit
 * flag, plus a check for whether a card brand is accepted.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

public class PaymentConstraints {

    private static final long serialVersionUID = 66436L;

    private AcceptedPaymentTypes paymentTypes;
    private String paymentCurrency;
    private Boolean acceptCanadianVISADebit;

    public AcceptedPaymentTypes getPaymentTypes() {
        return paymentTypes;
    }

    public void setPaymentTypes(AcceptedPaymentTypes paymentTypes) {
        this.paymentTypes = paymentTypes;
    }

    public String getPaymentCurrency() {
        return paymentCurrency;
    }

    public void setPaymentCurrency(String paymentCurrency) {
        this.paymentCurrency = paymentCurrency;
    }

    /**
     * Returns the boxed value, which is null if never set; unboxing it in a condition then throws.
     */
    public Boolean isAcceptCanadianVISADebit() {
        return acceptCanadianVISADebit;
    }

    public void setAcceptCanadianVISADebit(Boolean acceptCanadianVISADebit) {
        this.acceptCanadianVISADebit = acceptCanadianVISADebit;
    }

    public boolean isCardBrandSupportedByMerchant(String paymentType) {
        // paymentTypes is not created lazily, so it must be set before this call. The brand match
        // ignores case, so "visa" matches "VISA", and the method returns false if no entry
        // matches.
        for (PaymentType payment : paymentTypes.getPaymentType()) {
            if (payment.getCardBrand().equalsIgnoreCase(paymentType)) {
                return true;
            }
        }
        return false;
    }
}
