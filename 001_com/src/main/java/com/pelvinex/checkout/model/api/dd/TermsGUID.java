package com.pelvinex.checkout.model.api.dd;

import java.io.Serializable;

/**
 * Names one accepted terms document by its guid.
 */
public class TermsGUID implements Serializable {

    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
