package com.pelvinex.checkout.model.api.dd;

/**
 * One terms and conditions document the user is asked to accept.
 */
public class TCEntry {

    private String guid;

    public String getGuid() {
        return guid;
    }
}
