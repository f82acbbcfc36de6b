package com.pelvinex.checkout.model.walletservices.external.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The card types the merchant accepts. The list is created on first read and filled through it.
 */
public class AcceptedPaymentTypes {

    private List<PaymentType> paymentType;

    public List<PaymentType> getPaymentType() {
        if (paymentType == null) {
            paymentType = new ArrayList<PaymentType>();
        }
        return paymentType;
    }
}
