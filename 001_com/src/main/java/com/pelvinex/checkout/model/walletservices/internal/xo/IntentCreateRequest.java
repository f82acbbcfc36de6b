package com.pelvinex.checkout.model.walletservices.internal.xo;

import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.walletservices.external.common.MerchantIntentConfig;
import com.pelvinex.checkout.walletservices.external.common.NvPairs;

/**
 * Request parameters for create intent for lightbox XO
 */
public class IntentCreateRequest {

    /**
     * Default serial ID
     */
    private static final long serialVersionUID = 66436L;

    //These are the request headers that are needed for processing the DomainIntent
    /**
     * This is the digital signature that is needed for intent signing (validation)
     */
    private byte[] signature;

    /**
     * This is the proxy application id that is used for DomainIntent
     */
    private String externalClientId;

    //These are the parameters that are needed to serialize and create an intent
    /**
     * This is the map that holds the custom data that a merchant needs to be stored on intent
     */
    private NvPairs customData;

    /**
     * The merchantConfig contains merchant-specific configs/settings needed for the intent.
     *
     * A merchant can override certain profile-level properties at an intent level like the logo, the banner, the
     * callbacks, etc.
     */
    private MerchantIntentConfig merchantConfig;

    /**
     * This is the unique merchantRequestId assigned to the intent
     */
    private String merchantRequestId;

    // The order information for the said order the merchant wishes to process

    /**
     * This is the currency code for the order
     */
    private String currencyCode;

    /**
     * This is the sub total for the amount for the order
     */
    private String subtotal;

    /**
     * This is the shipping and handling amount for the order
     */
    private String shippingHandling;

    /**
     * This is the tax levied on the order
     */
    private String tax;

    /**
     * This is the discount that is awarded to the order
     */
    private String discount;

    /**
     * This is the gift wrap amount for the order if the order is a gift
     */
    private String giftWrap;

    /**
     * This is a general miscellaneous price for the order
     */
    private String misc;

    /**
     * This is the total amount for the order
     */
    private String total;

    /**
     * The description for the order
     */
    private String description;

    /**
     * The order Id for the order
     */
    private String orderId;

    /**
     * The promo code that is given to the order
     */
    private String promoCode;

    /**
     * This is the event source, or where the submit payment was clicked. Maps to the lightbox XO
     * API for "data-submitSource=somevalue"
     */
    private AudienceType eventSource;

    /*
    * The channel where the button was clicked. Maps to the lightbox XO API for data-channel= somevalue"
     */
    private ChannelKind channel;

    /**This is the button action which defines the action to perform for that button click.
     * Maps to the lightbox XO API for data-action=something.
     */
    private String buttonAction;

    /*
    * The source id is a free text field for what is the location of the button
     */
    private String sourceId;

    /**
    The referenceCallID is set by the Wallet Client SDK. It allows the client to set a pointer to a previous intent created in case of Guest Checkout updates
     */
    private String referenceCallID;

    /**
     * @return the referenceCallID
     */
    public String getReferenceCallId() {
        // The accessors say "Id" while the field says "ID"; tools that bind through getters see
        // the property referenceCallId, tools that bind fields see referenceCallID.
        return referenceCallID;
    }

    /**
     * @param referenceCallId the referenceCallID to set
     */
    public void setReferenceCallId(String referenceCallId) {
        // Points at an earlier intent; null means this request does not refer back to one.
        this.referenceCallID = referenceCallId;
    }

    /**
     * Gets signature
     *
     * @return
     */
    public byte[] getSignature() {
        // Returns the stored array itself, so a caller changing its bytes changes the signature
        // this request carries.
        return signature;
    }

    /**
     * Sets signature
     *
     * @param signature
     */
    public void setSignature(byte[] signature) {
        // Keeps the caller's array rather than a copy, so the caller must not reuse or clear that
        // array after passing it in.
        this.signature = signature;
    }

    /**
     * Gets externalClientId
     *
     * @return
     */
    public String getExternalClientId() {
        return externalClientId;
    }

    /**
     * Sets externalClientId
     *
     * @param externalClientId
     */
    public void setExternalClientId(String externalClientId) {
        this.externalClientId = externalClientId;
    }

    /**
     * Gets customData
     *
     * @return
     */
    public NvPairs getCustomData() {
        // Null when the merchant sends no custom data.
        return customData;
    }

    /**
     * Sets customData
     *
     * @param customData
     */
    public void setCustomData(NvPairs customData) {
        this.customData = customData;
    }

    /**
     * Gets merchantConfig
     *
     * @return
     */
    public MerchantIntentConfig getMerchantConfig() {
        // Typed as MerchantIntentConfig, so only intent-level overrides travel on the request; the
        // response uses the MerchantConfig subtype with profile-level values.
        return merchantConfig;
    }

    /**
     * Sets merchantConfig
     *
     * @param merchantConfig
     */
    public void setMerchantConfig(MerchantIntentConfig merchantConfig) {
        this.merchantConfig = merchantConfig;
    }

    /**
     * Gets merchantRequestId
     *
     * @return
     */
    public String getMerchantRequestId() {
        // Uniqueness is not checked here; the value is stored as given.
        return merchantRequestId;
    }

    /**
     * Sets merchantRequestId
     *
     * @param merchantRequestId
     */
    public void setMerchantRequestId(String merchantRequestId) {
        this.merchantRequestId = merchantRequestId;
    }

    /**
     * Gets currencyCode
     *
     * @return
     */
    public String getCurrencyCode() {
        // Not validated here; the code is carried as the string the caller gave.
        return currencyCode;
    }

    /**
     * Sets currencyCode
     *
     * @param currencyCode
     */
    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Gets subtotal
     *
     * @return
     */
    public String getSubtotal() {
        // Amounts are Strings, so no parsing, rounding or currency scaling happens in this class;
        // a value such as "10.50" is passed on exactly as written.
        return subtotal;
    }

    /**
     * Sets subtotal
     *
     * @param subtotal
     */
    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    /**
     * Gets shippingHandling
     *
     * @return
     */
    public String getShippingHandling() {
        return shippingHandling;
    }

    /**
     * Sets shippingHandling
     *
     * @param shippingHandling
     */
    public void setShippingHandling(String shippingHandling) {
        this.shippingHandling = shippingHandling;
    }

    /**
     * Gets tax
     *
     * @return
     */
    public String getTax() {
        return tax;
    }

    /**
     * Sets tax
     *
     * @param tax
     */
    public void setTax(String tax) {
        this.tax = tax;
    }

    /**
     * Gets discount
     *
     * @return
     */
    public String getDiscount() {
        return discount;
    }

    /**
     * Sets discount
     *
     * @param discount
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Gets giftWrap
     *
     * @return
     */
    public String getGiftWrap() {
        return giftWrap;
    }

    /**
     * Sets giftWrap
     *
     * @param giftWrap
     */
    public void setGiftWrap(String giftWrap) {
        this.giftWrap = giftWrap;
    }

    /**
     * Gets misc
     *
     * @return
     */
    public String getMisc() {
        return misc;
    }

    /**
     * Sets misc
     *
     * @param misc
     */
    public void setMisc(String misc) {
        this.misc = misc;
    }

    /**
     * Gets total
     *
     * @return
     */
    public String getTotal() {
        // The total is stored as given and is not computed from the other amounts; nothing here
        // checks that, for example, subtotal 100.00 + shipping 5.00 + tax 8.25 - discount 10.00
        // matches a total of 103.25.
        return total;
    }

    /**
     * Sets total
     *
     * @param total
     */
    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Gets description
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets description
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets orderId
     *
     * @return
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * Sets orderId
     *
     * @param orderId
     */
    public void setOrderId(String orderId) {
        // Stored as given; nothing here checks that the order id is unique or non-empty.
        this.orderId = orderId;
    }

    /**
     * Gets promoCode
     *
     * @return
     */
    public String getPromoCode() {
        return promoCode;
    }

    /**
     * Sets promoCode
     *
     * @param promoCode
     */
    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * Gets eventSource
     *
     * @return
     */
    public AudienceType getEventSource() {
        // Null when no submit source was supplied.
        return eventSource;
    }

    /**
     * Sets eventSource
     *
     * @param eventSource
     */
    public void setEventSource(AudienceType eventSource) {
        this.eventSource = eventSource;
    }

    /**
     * Gets channel
     *
     * @return
     */
    public ChannelKind getChannel() {
        return channel;
    }

    /**
     * Sets channel
     *
     * @param channel
     */
    public void setChannel(ChannelKind channel) {
        this.channel = channel;
    }

    /**
     * Gets buttonAction
     *
     * @return
     */
    public String getButtonAction() {
        // Free-form text; no set of allowed actions is enforced here.
        return buttonAction;
    }

    /**
     * Sets buttonAction
     *
     * @param buttonAction
     */
    public void setButtonAction(String buttonAction) {
        this.buttonAction = buttonAction;
    }

    /**
     * Gets sourceId
     *
     * @return
     */
    public String getSourceId() {
        // Free text, stored without length or format checks.
        return sourceId;
    }

    /**
     * Sets sourceId
     *
     * @param sourceId
     */
    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
