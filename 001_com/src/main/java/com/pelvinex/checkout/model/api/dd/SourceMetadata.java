/*
 * Metadata about the request source: a Platform sub-context plus source id, source customer id,
 * source API key, and merchant, site and session strings. All fields are plain getter/setter pairs
 * with no checks, and several names repeat those in RequestContext.
 */
package com.pelvinex.checkout.model.api.dd;

import com.pelvinex.checkout.model.Platform;

/**
 * Model class that represents the Java representation of the wallet services SourceMetadata
 *
 */
public class SourceMetadata {

    /**
     * Only Platform constants or null; lower-case here, unlike RequestContext.
     */
    private Platform subContext;

    /**
     * sourceId, sourceCustomerId and sourceApiKey parallel RequestContext's idForOriginalSource,
     * customerIdForOriginalSource and merchantApiKey.
     */
    private String sourceId;

    private String sourceCustomerId;

    private String sourceApiKey;

    /**
     * merchantReferralUrl, tmSessionId, merchantId and siteId also exist in RequestContext;
     * setting one object does not affect the other.
     */
    private String merchantReferralUrl;

    private String tmSessionId;

    private String merchantId;

    private String siteId;

    public Platform getSubContext() {
        return subContext;
    }

    public void setSubContext(Platform subContext) {
        this.subContext = subContext;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceCustomerId() {
        return sourceCustomerId;
    }

    public void setSourceCustomerId(String sourceCustomerId) {
        this.sourceCustomerId = sourceCustomerId;
    }

    public String getSourceApiKey() {
        return sourceApiKey;
    }

    public void setSourceApiKey(String sourceApiKey) {
        this.sourceApiKey = sourceApiKey;
    }

    public String getMerchantReferralUrl() {
        return merchantReferralUrl;
    }

    public void setMerchantReferralUrl(String merchantReferralUrl) {
        this.merchantReferralUrl = merchantReferralUrl;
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

}
