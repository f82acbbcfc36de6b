/*
 * Holds the purchase request a merchant fills in before a checkout starts, as plain fields with a
 * getter and setter each. Every setter stores the value or reference it is given with no check,
 * conversion or copy, so amounts, ids and nested objects can be null and nested objects stay
 * shared with the caller. Only usingShippingAddress starts true; every other field starts null or
 * false until it is set.
 */
package com.pelvinex.checkout;

import com.pelvinex.checkout.walletservices.external.common.NvPairs;
import com.pelvinex.checkout.walletservices.external.common.ThreeDSSetup;

import java.math.BigDecimal;

/**
 * The purchase a checkout is for, as the merchant describes it: amounts and currency, order and
 * reference ids, what the review screen's button does, and the merchant and shopper info.
 */
public class VisaPaymentInfo {

    /**
     * What the shopper's confirming tap on the review screen means: pay at once, or continue to
     * the merchant's own final review.
     */
    public enum UserReviewAction {
        /**
         * Each constant carries a string equal to its own constant name, so getName() and name()
         * give the same text, such as "PAY"; changing one string without renaming the constant
         * makes the two differ.
         */
        PAY("PAY"),
        CONTINUE("CONTINUE");

        private final String name;

        UserReviewAction(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
    /**
     * The amounts are BigDecimal, so a value such as 10.10 is kept exactly rather than as a binary
     * fraction. Nothing here ties them together: with subtotal 10.00 and tax 0.80, total stays
     * whatever setTotal was given, not 10.80, and no sign or scale is checked.
     */
    private BigDecimal total;
    private BigDecimal subtotal;
    private BigDecimal shippingHandling;
    private BigDecimal tax;
    private BigDecimal discount;
    private BigDecimal giftWrap;
    private BigDecimal misc;
    /**
     * Currency is a free string with no check of its code or case.
     */
    private String currency;
    private String description;
    private String orderId;
    /**
     * Stored unchanged; null means no reference call id was given.
     */
    private String referenceCallId;
    private String externalClientId;
    private String merchantRequestId;
    private String sourceId;
    private String promoCode;
    private String reviewMessage;
    /**
     * customData and threeDSSetup keep the caller's objects, so changes the caller makes to them
     * later are seen through this payment.
     */
    private NvPairs customData;
    private ThreeDSSetup threeDSSetup;
    /**
     * Null until set, since no default action is chosen here.
     */
    private UserReviewAction userReviewAction;
    /**
     * The merchant and shopper info are kept by reference too: editing a VisaMerchantInfo after
     * passing it in changes this payment, and one merchant object may back several payments.
     */
    private VisaMerchantInfo visaMerchantInfo;
    private VisaUserInfo visaUserInfo;
    /**
     * Starts true, so a new payment asks for a shipping address unless
     * setUsingShippingAddress(false) is called.
     */
    private boolean usingShippingAddress = true;
    /**
     * Starts false, the state in which the merchant has not opted out.
     */
    private boolean disableFBAppEvents;

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Replaces the total as given; no part amount is added up here.
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getShippingHandling() {
        return shippingHandling;
    }

    public void setShippingHandling(BigDecimal shippingHandling) {
        this.shippingHandling = shippingHandling;
    }

    public BigDecimal getTax() {
        return tax;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getGiftWrap() {
        return giftWrap;
    }

    public void setGiftWrap(BigDecimal giftWrap) {
        this.giftWrap = giftWrap;
    }

    public BigDecimal getMisc() {
        return misc;
    }

    public void setMisc(BigDecimal misc) {
        this.misc = misc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReferenceCallId() {
        return referenceCallId;
    }

    public void setReferenceCallId(String referenceCallId) {
        this.referenceCallId = referenceCallId;
    }

    public String getExternalClientId() {
        return externalClientId;
    }

    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    public String getMerchantRequestId() {
        return merchantRequestId;
    }

    public void setMerchantRequestId(String merchantRequestId) {
        this.merchantRequestId = merchantRequestId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getReviewMessage() {
        return reviewMessage;
    }

    public void setReviewMessage(String reviewMessage) {
        this.reviewMessage = reviewMessage;
    }

    public NvPairs getCustomData() {
        return customData;
    }

    public void setCustomData(NvPairs customData) {
        this.customData = customData;
    }

    public ThreeDSSetup getThreeDSSetup() {
        return threeDSSetup;
    }

    public void setThreeDSSetup(ThreeDSSetup threeDSSetup) {
        this.threeDSSetup = threeDSSetup;
    }

    public UserReviewAction getUserReviewAction() {
        return userReviewAction;
    }

    public void setUserReviewAction(UserReviewAction userReviewAction) {
        this.userReviewAction = userReviewAction;
    }

    public VisaMerchantInfo getVisaMerchantInfo() {
        return visaMerchantInfo;
    }

    public void setVisaMerchantInfo(VisaMerchantInfo visaMerchantInfo) {
        this.visaMerchantInfo = visaMerchantInfo;
    }

    public VisaUserInfo getVisaUserInfo() {
        return visaUserInfo;
    }

    public void setVisaUserInfo(VisaUserInfo visaUserInfo) {
        this.visaUserInfo = visaUserInfo;
    }

    /**
     * True unless turned off: the shopper picks a shipping address during checkout.
     */
    public boolean isUsingShippingAddress() {
        return usingShippingAddress;
    }

    public void setUsingShippingAddress(boolean usingShippingAddress) {
        this.usingShippingAddress = usingShippingAddress;
    }

    /**
     * True when the merchant does not want the checkout's app events logged.
     */
    public boolean isDisableFBAppEvents() {
        return disableFBAppEvents;
    }

    public void setDisableFBAppEvents(boolean disableFBAppEvents) {
        this.disableFBAppEvents = disableFBAppEvents;
    }
}
