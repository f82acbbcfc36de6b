package com.pelvinex.checkout.model;

import com.pelvinex.checkout.model.walletservices.external.common.Response;

/**
 * Answer to a user-name look-up; lookupStatus names the outcome.
 */
public class UserNameLookUpResponse extends Response {

    private String lookupStatus;

    public String getLookupStatus() {
        return lookupStatus;
    }
}
