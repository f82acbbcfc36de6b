package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.walletservices.external.common.Address;
import com.pelvinex.checkout.model.walletservices.external.common.CardArt;
import com.pelvinex.checkout.model.walletservices.external.common.PaymentInstrument;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.internal.common.MerchantConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Intent creation response.
 */
public class IntentCreateResponse extends Response{

    /**
     * Default serial id
     */
    private static final long serialVersionUID = 66436L;

    /**
     * Corresponds to the intentId element. The ID that represents the intent
     * resource.
     */
    private String intentId;

    /**
     * The payment instruments available for the intent.
     */
    private List<PaymentInstrument> paymentInstrument;

    /**
     * Corresponds to the shiptoaddress element.
     */
    private List<Address> shippingAddress;

    /**
     * Corresponds to the merchantConfig element.
     */
    private com.pelvinex.checkout.model.walletservices.internal.common.MerchantConfig merchantConfig;

    /**
     *  The card art data
     */
    private CardArt cardArt;

    /**
     * gets intentId
     * @return
     */
    public String getIntentId() {
        return intentId;
    }

    /**
     * Sets intentId
     *
     * @param intentId
     */
    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    /**
     * Gets paymentInstruments
     * @return
     */
    public List<PaymentInstrument> getPaymentInstruments() {
        // Creates the list on first read so callers never get null; with no setter, adding to the
        // returned list is how instruments are filled.
        if( paymentInstrument == null ){
            paymentInstrument = new ArrayList<PaymentInstrument>();
        }
        return paymentInstrument;
    }

    /**
     * Gets shippingAddresses
     * @return
     */
    public List<Address> getShippingAddresses(){
        // Same lazy creation as the instruments list; an intent with no addresses gives an empty
        // list instead of null.
        if( shippingAddress == null ){
            shippingAddress = new ArrayList<Address>();
        }
        return shippingAddress;
    }

    /**
     * Gets merchantConfig
     * @return
     */
    public MerchantConfig getMerchantConfig() {
        // This is the internal MerchantConfig subtype, which carries profile-level values and is
        // meant for internal use only.
        return merchantConfig;
    }

    /**
     * Sets merchantConfig
     * @param merchantConfig
     */
    public void setMerchantConfig(MerchantConfig merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    /**
     * Gets cardArt object
     * @return
     */
    public CardArt getCardArt() {
        // Null when no card art has been set.
        return cardArt;
    }

    /**
     * Sets cardArt object
     */
    public void setCardArt(CardArt cardArt) {
        this.cardArt = cardArt;
    }

}
