package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * Status block of a wallet response: the HTTP-like status number, a short code and a
 * message. Nothing is defaulted, so status reads 0 until the server sends one.
 */
public class ResponseStatus {

    private int status;
    private String code;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
