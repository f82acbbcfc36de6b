package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * The card fields a user may change after the card is saved. The default flag is boxed, so null
 * means it was never set.
 */
public class MutablePaymentInstrument {

    private String cvv;
    private ExpirationDate expirationDate;
    private Boolean isDefault;
    private String nameOnCard;
    private String nickName;

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public ExpirationDate getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(ExpirationDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getNameOnCard() {
        return nameOnCard;
    }

    public void setNameOnCard(String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
