/*
 * Wallet-services request context holding session, merchant, site, channel, event and client
 * details as independent fields with getters and setters. Several fields are enum-typed, so they
 * only accept the constants of those types. Nothing is derived or checked here; EnrollUserRequest,
 * VerifyChallengeAnswerRequest and VerifyForgotPasswordTokenRequest each embed one instance.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.AuthMethod;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.model.FlowType;
import java.math.BigInteger;

/**
 * Model class that represents the Java representation of the wallet services RequestContext
 *
 */
public class RequestContext {

    /**
     * Plain String; no format is enforced.
     */
    private String globalSessionId;

    /**
     * Only FlowType constants or null.
     */
    private FlowType context;

    /**
     * The field is spelled with a capital S but is reached through getSubContext and
     * setSubContext; it holds a Platform, as SourceMetadata.subContext does.
     */
    private Platform SubContext;

    /**
     * Only ChannelKind constants or null.
     */
    private ChannelKind channel;

    /**
     * Only AudienceType constants or null.
     */
    private AudienceType eventSource;

    /**
     * BigInteger, so the id has no fixed size and cannot overflow the way a long would.
     */
    private BigInteger eventId;

    /**
     * Only AuthMethod constants or null.
     */
    private AuthMethod eventSubType;

    /**
     * Parallels sourceId in SourceMetadata; the two classes are filled separately.
     */
    private String idForOriginalSource;

    /**
     * Stored and returned unchanged like every other field; no masking is applied.
     */
    private String merchantApiKey;

    /**
     * Also present in SourceMetadata; each class keeps its own copy.
     */
    private String merchantReferralUrl;

    private String customerIdForOriginalSource;

    /**
     * Also present in SourceMetadata and BaseChallengeUserInfo.
     */
    private String tmSessionId;

    /**
     * merchantId and siteId recur in SourceMetadata.
     */
    private String merchantId;

    private String siteId;

    /**
     * A free String rather than an enum, so any value is accepted.
     */
    private String authenticationLevel;

    private String dfpSessionId;

    private String cookieId;

    /**
     * Stored as text; no address parsing or validation.
     */
    private String clientIP;

    public String getGlobalSessionId() {
        return globalSessionId;
    }

    public void setGlobalSessionId(String globalSessionId) {
        this.globalSessionId = globalSessionId;
    }

    public FlowType getContext() {
        return context;
    }

    public void setContext(FlowType context) {
        this.context = context;
    }

    public Platform getSubContext() {
        return SubContext;
    }

    /**
     * The parameter name differs from the field but is assigned straight to SubContext.
     */
    public void setSubContext(Platform scte) {
        this.SubContext = scte;
    }

    public ChannelKind getChannel() {
        return channel;
    }

    public void setChannel(ChannelKind channel) {
        this.channel = channel;
    }

    public AudienceType getEventSource() {
        return eventSource;
    }

    public void setEventSource(AudienceType eventSource) {
        this.eventSource = eventSource;
    }

    public BigInteger getEventId() {
        return eventId;
    }

    public void setEventId(BigInteger eventId) {
        this.eventId = eventId;
    }

    public AuthMethod getEventSubType() {
        return eventSubType;
    }

    public void setEventSubType(AuthMethod eventSubType) {
        this.eventSubType = eventSubType;
    }

    public String getIdForOriginalSource() {
        return idForOriginalSource;
    }

    public void setIdForOriginalSource(String idForOriginalSource) {
        this.idForOriginalSource = idForOriginalSource;
    }

    public String getMerchantApiKey() {
        return merchantApiKey;
    }

    public void setMerchantApiKey(String merchantApiKey) {
        this.merchantApiKey = merchantApiKey;
    }

    public String getMerchantReferralUrl() {
        return merchantReferralUrl;
    }

    public void setMerchantReferralUrl(String merchantReferralUrl) {
        this.merchantReferralUrl = merchantReferralUrl;
    }

    public String getCustomerIdForOriginalSource() {
        return customerIdForOriginalSource;
    }

    public void setCustomerIdForOriginalSource(String customerIdForOriginalSource) {
        this.customerIdForOriginalSource = customerIdForOriginalSource;
    }

    public String getTmSessionId() {
        return tmSessionId;
    }

    public void setTmSessionId(String tmSessionId) {
        this.tmSessionId = tmSessionId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getAuthenticationLevel() {
        return authenticationLevel;
    }

    public void setAuthenticationLevel(String authenticationLevel) {
        this.authenticationLevel = authenticationLevel;
    }

    public String getDfpSessionId() {
        return dfpSessionId;
    }

    public void setDfpSessionId(String dfpSessionId) {
        this.dfpSessionId = dfpSessionId;
    }

    public String getCookieId() {
        return cookieId;
    }

    public void setCookieId(String cookieId) {
        this.cookieId = cookieId;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

}
