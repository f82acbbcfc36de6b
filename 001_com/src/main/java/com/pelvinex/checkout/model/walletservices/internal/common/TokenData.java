package com.pelvinex.checkout.model.walletservices.internal.common;

import com.pelvinex.checkout.model.walletservices.external.common.ExpirationDate;

/**
 * Common information about a token including token, expiration date, etc.
 * This is an internal use object
 */
public class TokenData {
    /**
     * Default serial id
     */
    private static final long serialVersionUID = 66436L;
    /**
     * The token
     */
    private String token;
    /**
     * The ExpirationDate for the TokenData
     */
    private ExpirationDate expirationDate;
    /**
     * An identifier of the requester.
     */
    private String requesterId;
    /**
     * A value indicative of the assurance level of the identification performed
     */
    private short assuranceLevel;
    /**
     * The cryptogram that is used to validate the token
     */
    private String cryptogram;

    /**
     * gets the token
     *
     * @return token
     */
    public String getToken() {
        // Returned exactly as stored; this class applies no masking or formatting to the token.
        return token;
    }

    /**
     * sets the token
     *
     * @param token
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * gets the expiration date
     *
     * @return
     */
    public ExpirationDate getExpirationDate() {
        return expirationDate;
    }

    /**
     * sets the expiration date
     *
     * @param expirationDate
     */
    public void setExpirationDate(ExpirationDate expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * gets the requesterId
     *
     * @return
     */
    public String getRequesterId() {
        return requesterId;
    }

    /**
     * sets the requesterId
     *
     * @param requesterId
     */
    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    /**
     * gets the assurance level
     *
     * @return
     */
    public short getAssuranceLevel() {
        // A short, so the level must fit in -32768 to 32767, and an object whose setter was never
        // called reports 0.
        return assuranceLevel;
    }

    /**
     * sets the assurance level
     *
     * @param assuranceLevel
     */
    public void setAssuranceLevel(short assuranceLevel) {
        // Callers holding an int need an explicit cast, for example setAssuranceLevel((short) 2);
        // an int outside the short range wraps when cast.
        this.assuranceLevel = assuranceLevel;
    }

    /**
     * gets the cryptogram
     *
     * @return
     */
    public String getCryptogram() {
        // May be null when no cryptogram has been set; nothing here ties it to the token value.
        return cryptogram;
    }

    /**
     * sets the cryptogram
     *
     * @param cryptogram
     */
    public void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }
}
