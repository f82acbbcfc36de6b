package com.pelvinex.checkout.utils;

/**
 * The environment the SDK talks to: the base URL of the checkout services plus the merchant's API
 * key and profile name. SANDBOX and PRODUCTION take their base URL from the Java system properties
 * {@link #SANDBOX_URL_PROPERTY} and {@link #PRODUCTION_URL_PROPERTY}, read each time the URL is
 * asked for; any other environment is made with the URL it should use.
 */
public class VisaEnvironmentConfig {

    public static final String SANDBOX_URL_PROPERTY = "com.pelvinex.checkout.sandbox.servicesBaseUrl";
    public static final String PRODUCTION_URL_PROPERTY = "com.pelvinex.checkout.production.servicesBaseUrl";

    /**
     * The request code the checkout activity is started with when the caller gives none.
     */
    public static final int DEFAULT_REQUEST_CODE = 1001;

    public static final VisaEnvironmentConfig SANDBOX = new VisaEnvironmentConfig(null, SANDBOX_URL_PROPERTY);
    public static final VisaEnvironmentConfig PRODUCTION = new VisaEnvironmentConfig(null, PRODUCTION_URL_PROPERTY);

    private final String servicesBaseUrl;
    private final String urlProperty;
    private String merchantApiKey;
    private String merchantProfileName;

    /**
     * @param servicesBaseUrl the base URL of the checkout services, without a trailing slash
     */
    public VisaEnvironmentConfig(String servicesBaseUrl) {
        this(servicesBaseUrl, null);
    }

    private VisaEnvironmentConfig(String servicesBaseUrl, String urlProperty) {
        this.servicesBaseUrl = servicesBaseUrl;
        this.urlProperty = urlProperty;
    }

    /**
     * @return the base URL given to the constructor, or the value of this environment's system
     * property ("" when it is not set)
     */
    public String getServicesBaseUrl() {
        if (urlProperty != null) {
            return System.getProperty(urlProperty, "");
        }
        return servicesBaseUrl;
    }

    public int getVisaCheckoutRequestCode() {
        return DEFAULT_REQUEST_CODE;
    }

    public synchronized String getMerchantApiKey() {
        return merchantApiKey;
    }

    public synchronized void setMerchantApiKey(String merchantApiKey) {
        this.merchantApiKey = merchantApiKey;
    }

    public synchronized String getMerchantProfileName() {
        return merchantProfileName;
    }

    public synchronized void setMerchantProfileName(String merchantProfileName) {
        this.merchantProfileName = merchantProfileName;
    }
}
