package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Brand and kind of a card. The brand is kept as the wallet's string, for example "VISA".
 */
public class PaymentType {

    private String cardBrand;
    private CardType cardType;

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }
}
