package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * A saved wallet address: NewAddress plus the id the wallet gave it and the default flag.
 */
public class Address extends NewAddress {

    private String id;
    private Boolean isDefault;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean isDefault() {
        return isDefault;
    }

    public void setDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }
}
