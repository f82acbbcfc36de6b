package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * What the wallet sends when a purchase needs 3-D Secure: the payload to post and the ACS URL.
 */
public class ThreeDSData {

    private String payload;
    private String acsURL;

    public String getPayload() {
        return payload;
    }

    public String getAcsURL() {
        return acsURL;
    }
}
