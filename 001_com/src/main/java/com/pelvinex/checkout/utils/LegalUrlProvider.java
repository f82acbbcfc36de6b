package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.model.DocumentType;

/**
 * The legal pages linked from the checkout screens (terms of service, privacy policy, electronic
 * communications policy) and where each one is served: under the services base URL of the
 * environment, by document and locale.
 */
public enum LegalUrlProvider {
    TERMS(DocumentType.TERMS),
    PRIVACY(DocumentType.PRIVACY),
    ELECTRONIC_COMMUNICATIONS_POLICY(DocumentType.ELECTRONIC_DISCLOSURE);

    public static final LegalUrlProvider TERMS_OF_SERVICE = TERMS;
    public static final LegalUrlProvider PRIVACY_POLICY = PRIVACY;

    private static final String LEGAL_PATH = "/legal/";
    private static final String LOCALE_PARAMETER = "?locale=";

    private final DocumentType document;

    LegalUrlProvider(DocumentType document) {
        this.document = document;
    }

    /**
     * The page in the given locale (the default locale when null), in the environment the SDK
     * was set up with.
     */
    public String getUrl(VisaLocale locale) {
        return buildUrl(CheckoutConfig.getEnvironmentConfig(), locale);
    }

    /**
     * The page in the default locale, in the given environment.
     */
    public String getUrl(VisaEnvironmentConfig environment) {
        return buildUrl(environment, null);
    }

    private String buildUrl(VisaEnvironmentConfig environment, VisaLocale locale) {
        String baseUrl = environment != null ? environment.getServicesBaseUrl() : "";
        VisaLocale pageLocale = locale != null ? locale : VisaLocale.getDefault();
        return baseUrl + LEGAL_PATH + document.getValue() + LOCALE_PARAMETER + pageLocale.getFormattedString();
    }
}
