package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * A card being added: the changeable fields plus the account number and the payment type.
 */
public class NewPaymentInstrument extends MutablePaymentInstrument {

    private String accountNumber;
    private PaymentType paymentType;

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
}
