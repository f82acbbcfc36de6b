package com.pelvinex.checkout.model.walletservices.internal.common;

import com.pelvinex.checkout.model.walletservices.external.common.MerchantIntentConfig;

/**
 * This represents the configuration for a merchant for the Lightbox Buy
 * it is a helper class for the internal use only and should not be sent back to the user.
 */
public class MerchantConfig extends MerchantIntentConfig {

    /**
     * Default serial version id
     */
    private static final long serialVersionUID = 66436L;
    /**
     * The clientId for the merchant
     */
    private String clientId;
    /**
     * The defaultProfile switch, that indicates whether the profile is a default one or not
     */
    private boolean defaultProfile;
    /**
     * The widgetStyle string preference set in the merchant profile
     */
    private String widgetStyle;
    /**
     * The merchant's country code
     */
    private String merchantCountryCode;
    /**
     * The logo object
     */
    private Logo logo;
    /**
     * The customer support URL
     */
    private String customerSupportUrl;
    /**
     * The banner URL
     */
    private String bannerURL;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * A primitive, so a config built without calling the setter reports false, meaning not the
     * default profile.
     */
    public boolean isDefaultProfile() {
        return defaultProfile;
    }

    public void setDefaultProfile(boolean defaultProfile) {
        this.defaultProfile = defaultProfile;
    }

    public String getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(String widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    /**
     * Stored as given; no format or length check is made on the country code here.
     */
    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    public void setMerchantCountryCode(String merchantCountryCode) {
        this.merchantCountryCode = merchantCountryCode;
    }

    /**
     * May be null when no logo is set; callers reading the URL or display name must check first.
     */
    public Logo getLogo() {
        return logo;
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
    }

    public String getCustomerSupportUrl() {
        return customerSupportUrl;
    }

    public void setCustomerSupportUrl(String customerSupportUrl) {
        this.customerSupportUrl = customerSupportUrl;
    }

    public String getBannerURL() {
        return bannerURL;
    }

    public void setBannerURL(String bannerURL) {
        this.bannerURL = bannerURL;
    }

    /**
     * Static, so a Logo can be built and set without an enclosing MerchantConfig instance.
     */
    public static class Logo {
        /**
         * Default serial version id
         */
        private static final long serialVersionUID = 66436L;
        /**
         * The url to the logo
         */
        private String url;
        /**
         * The text to display on the wallet if the Logo fails to load
         */
        private String displayName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * The display name is the fallback text for when the logo fails to load, so it should be
         * set whenever the URL is.
         */
        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
    }
}
