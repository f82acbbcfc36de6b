package com.pelvinex.checkout.model;

import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentCreateResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet that came back when the checkout intent was created: the shopper's cards and
 * shipping addresses, which the screens then add to, edit and remove from.
 */
public class IntentData {

    private final IntentCreateResponse intentCreateResponse;
    private final List<PaymentInstrument> paymentInstruments;
    private final List<Address> shippingAddresses;

    public IntentData(IntentCreateResponse intentCreateResponse) {
        this.intentCreateResponse = intentCreateResponse;
        this.paymentInstruments = intentCreateResponse.getPaymentInstruments() == null
                ? new ArrayList<PaymentInstrument>() : new ArrayList<PaymentInstrument>(intentCreateResponse.getPaymentInstruments());
        this.shippingAddresses = intentCreateResponse.getShippingAddresses() == null
                ? new ArrayList<Address>() : new ArrayList<Address>(intentCreateResponse.getShippingAddresses());
    }

    public IntentCreateResponse getIntentCreateResponse() {
        return intentCreateResponse;
    }

    public List<PaymentInstrument> getPaymentInstruments() {
        return paymentInstruments;
    }

    public List<Address> getShippingAddresses() {
        return shippingAddresses;
    }

    /** The card art of the intent, which the personalised button shows. */
    public CardArt getUiArt() {
        return intentCreateResponse.getCardArt();
    }
}
