/*
 * Merchant-side settings for a checkout: shipping, billing and payment constraints, a data level,
 * a display name and logo id, plus 3DS and tokenization setup. The class only stores references.
 * The rule checks live in the constraint objects, such as
 * BillingConstraints.isCountrySupportedForBilling and
 * PaymentConstraints.isCardBrandSupportedByMerchant.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

import com.pelvinex.checkout.walletservices.external.common.ThreeDSSetup;
import com.pelvinex.checkout.model.walletservices.internal.common.TokenizationSetup;

public class MerchantIntentConfig  {

    private static final long serialVersionUID = 66436L;

    private String externalProfileId;
    private ShippingConstraints shippingConstraints;
    private BillingConstraints billingConstraints;
    private PaymentConstraints paymentConstraints;
    private DataLevel datalevel;
    private String displayName;
    /**
     * This is a primitive int, so an unset logo reads as 0 rather than null.
     */
    private int logoResourceId;
    /**
     * ThreeDSSetup comes from com.pelvinex.checkout.walletservices, not from the model package
     * that holds TokenizationSetup.
     */
    private ThreeDSSetup threeDSSetup;
    private TokenizationSetup tokenizationSetup;

    public TokenizationSetup getTokenizationSetup() {
        return tokenizationSetup;
    }

    public void setTokenizationSetup(TokenizationSetup tokenizationSetup) {
        this.tokenizationSetup = tokenizationSetup;
    }

    public String getExternalProfileId() {
        return externalProfileId;
    }

    public void setExternalProfileId(String externalProfileId) {
        this.externalProfileId = externalProfileId;
    }

    public ThreeDSSetup getThreeDSSetup() {
        return threeDSSetup;
    }

    public void setThreeDSSetup(ThreeDSSetup threeDSSetup) {
        this.threeDSSetup = threeDSSetup;
    }

    /**
     * This is null when unset, and ShippingConstraints does not create its regions lazily either.
     */
    public ShippingConstraints getShippingConstraints() {
        return shippingConstraints;
    }

    public void setShippingConstraints(ShippingConstraints shippingConstraints) {
        this.shippingConstraints = shippingConstraints;
    }

    /**
     * Returns null until set, so a caller must check it before asking whether a country is
     * supported.
     */
    public BillingConstraints getBillingConstraints() {
        return billingConstraints;
    }

    public void setBillingConstraints(BillingConstraints billingConstraints) {
        this.billingConstraints = billingConstraints;
    }

    /**
     * Also null until set. Calling isCardBrandSupportedByMerchant on the result also needs its
     * payment types set.
     */
    public PaymentConstraints getPaymentConstraints() {
        return paymentConstraints;
    }

    public void setPaymentConstraints(PaymentConstraints paymentConstraints) {
        this.paymentConstraints = paymentConstraints;
    }

    public DataLevel getDatalevel() {
        return datalevel;
    }

    public void setDatalevel(DataLevel datalevel) {
        this.datalevel = datalevel;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getLogoResourceId() {
        return logoResourceId;
    }

    public void setLogoResourceId(int logoResourceId) {
        this.logoResourceId = logoResourceId;
    }
}
