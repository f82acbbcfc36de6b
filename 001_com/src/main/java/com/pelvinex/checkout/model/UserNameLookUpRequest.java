package com.pelvinex.checkout.model;

import com.pelvinex.checkout.model.api.dd.RequestContext;

/**
 * Asks whether a user name is already taken.
 */
public class UserNameLookUpRequest {

    private String userName;
    private RequestContext context;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setContext(RequestContext context) {
        this.context = context;
    }
}
