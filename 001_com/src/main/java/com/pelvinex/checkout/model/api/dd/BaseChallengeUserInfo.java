/*
 * Response subtype carrying the tokens, ids and target URI of a user challenge as string fields
 * with plain getters and setters; nothing is validated or derived.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.walletservices.external.common.Response;

public class BaseChallengeUserInfo extends Response{
    
    /**
     * Challenge token string; the class copies it in and out unchanged.
     */
    private String smChallengeToken;
    /**
     * Same name as the tmSessionId carried by RequestContext and SourceMetadata.
     */
    private String tmSessionId;
    private String locale;
    /**
     * Kept as a plain String; no URI parsing happens here.
     */
    private String targetURI;
    private String eventId;
    /**
     * eventId here is a String, while RequestContext holds its eventId as a BigInteger.
     */
    private String correlationId;
    
    public String getSmChallengeToken() {
        return smChallengeToken;
    }
    public void setSmChallengeToken(String smChallengeToken) {
        this.smChallengeToken = smChallengeToken;
    }
    public String getTmSessionId() {
        return tmSessionId;
    }
    public void setTmSessionId(String tmSessionId) {
        this.tmSessionId = tmSessionId;
    }
    public String getLocale() {
        return locale;
    }
    public void setLocale(String locale) {
        this.locale = locale;
    }
    public String getTargetURI() {
        return targetURI;
    }
    public void setTargetURI(String targetURI) {
        this.targetURI = targetURI;
    }
    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
    public String getCorrelationId() {
        return correlationId;
    }
    public void setCorrelationId(String correlationId) {
        this.correlationId = correlationId;
    }

}
