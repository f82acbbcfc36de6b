package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * The part of the chosen card that the purchase result may show: last four digits and type.
 */
public class PartialPaymentInstrument {

    private String lastFourDigits;
    private PaymentType paymentType;

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }
}
