package com.pelvinex.checkout.model;

/**
 * Body of a failed call: the HTTP-like status number.
 */
public class FailureResponse {

    private int status;

    public int getStatus() {
        return status;
    }
}
