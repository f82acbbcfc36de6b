package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Kind of card account.
 */
public enum CardType {

    CREDIT,

    DEBIT;

    /**
     * The code of the card type as the wallet writes it.
     */
    public String value() {
        return name();
    }
}
