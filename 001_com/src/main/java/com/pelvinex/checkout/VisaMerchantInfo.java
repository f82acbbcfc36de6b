package com.pelvinex.checkout;

import com.pelvinex.checkout.utils.VisaLocale;

import java.util.ArrayList;
import java.util.List;

/**
 * Who the merchant is and what it accepts: API key and profile, the name and logo shown on the
 * review screen, the card brands and the shipping and billing regions it takes, and how much
 * payment data it receives.
 */
public class VisaMerchantInfo {

    /**
     * How much of the payment data the merchant receives with the result.
     */
    public enum MerchantDataLevel {
        SUMMARY,
        FULL,
        NONE
    }

    public enum AcceptedCardBrands {
        VISA,
        MASTERCARD,
        AMEX,
        DISCOVER;

        public static boolean isValidCardBrand(String cardBrand) {
            for (AcceptedCardBrands brand : values()) {
                if (brand.name().equals(cardBrand)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Countries, by ISO code, the merchant ships to.
     */
    public enum AcceptedShippingRegions {
        AU, BR, CA, CN, GB, HK, US;

        public static boolean isValidShippingRegion(String region) {
            for (AcceptedShippingRegions value : values()) {
                if (value.name().equals(region)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Countries, by ISO code, whose billing addresses the merchant accepts.
     */
    public enum AcceptedBillingRegions {
        AU, BR, CA, CN, GB, HK, US;

        public static boolean isValidBillingRegion(String region) {
            for (AcceptedBillingRegions value : values()) {
                if (value.name().equals(region)) {
                    return true;
                }
            }
            return false;
        }
    }

    private String merchantApiKey;
    private String externalProfileId;
    private String merchantId;
    private String displayName;
    private int logoResourceId;
    private MerchantDataLevel dataLevel;
    private VisaLocale preferredLocale;
    private ArrayList<AcceptedCardBrands> acceptedCardBrands;
    private ArrayList<AcceptedShippingRegions> acceptedShippingRegions;
    private ArrayList<AcceptedBillingRegions> acceptedBillingRegions;
    private boolean acceptCanadianVisaDebit;
    private boolean enableTokenization;
    private boolean allowEnrollment = true;
    private boolean suppressDynamicButton;

    public String getMerchantApiKey() {
        return merchantApiKey;
    }

    public void setMerchantApiKey(String merchantApiKey) {
        this.merchantApiKey = merchantApiKey;
    }

    public String getExternalProfileId() {
        return externalProfileId;
    }

    public void setExternalProfileId(String externalProfileId) {
        this.externalProfileId = externalProfileId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * @return the drawable resource id of the merchant logo, 0 when none is set
     */
    public int getLogoResourceId() {
        return logoResourceId;
    }

    public void setLogoResourceId(int logoResourceId) {
        this.logoResourceId = logoResourceId;
    }

    public MerchantDataLevel getDataLevel() {
        return dataLevel;
    }

    public void setDataLevel(MerchantDataLevel dataLevel) {
        this.dataLevel = dataLevel;
    }

    public VisaLocale getPreferredLocale() {
        return preferredLocale;
    }

    public void setPreferredLocale(VisaLocale preferredLocale) {
        this.preferredLocale = preferredLocale;
    }

    /**
     * The lists are kept as ArrayList copies; the checkout reads them back as ArrayList.
     */
    public List<AcceptedCardBrands> getAcceptedCardBrands() {
        return acceptedCardBrands;
    }

    public void setAcceptedCardBrands(List<AcceptedCardBrands> acceptedCardBrands) {
        this.acceptedCardBrands = acceptedCardBrands == null ? null : new ArrayList<AcceptedCardBrands>(acceptedCardBrands);
    }

    public List<AcceptedShippingRegions> getAcceptedShippingRegions() {
        return acceptedShippingRegions;
    }

    public void setAcceptedShippingRegions(List<AcceptedShippingRegions> acceptedShippingRegions) {
        this.acceptedShippingRegions = acceptedShippingRegions == null ? null : new ArrayList<AcceptedShippingRegions>(acceptedShippingRegions);
    }

    public List<AcceptedBillingRegions> getAcceptedBillingRegions() {
        return acceptedBillingRegions;
    }

    public void setAcceptedBillingRegions(List<AcceptedBillingRegions> acceptedBillingRegions) {
        this.acceptedBillingRegions = acceptedBillingRegions == null ? null : new ArrayList<AcceptedBillingRegions>(acceptedBillingRegions);
    }

    public boolean shouldAcceptCanadianVisaDebit() {
        return acceptCanadianVisaDebit;
    }

    public void setAcceptCanadianVisaDebit(boolean acceptCanadianVisaDebit) {
        this.acceptCanadianVisaDebit = acceptCanadianVisaDebit;
    }

    public boolean isEnableTokenization() {
        return enableTokenization;
    }

    public void setEnableTokenization(boolean enableTokenization) {
        this.enableTokenization = enableTokenization;
    }

    /**
     * True unless turned off; a payment with a reference call id turns it off.
     */
    public boolean isAllowEnrollment() {
        return allowEnrollment;
    }

    public void setAllowEnrollment(boolean allowEnrollment) {
        this.allowEnrollment = allowEnrollment;
    }

    /**
     * True when the payment button keeps its built-in look instead of the image the server offers.
     */
    public boolean isSuppressDynamicButton() {
        return suppressDynamicButton;
    }

    public void setSuppressDynamicButton(boolean suppressDynamicButton) {
        this.suppressDynamicButton = suppressDynamicButton;
    }
}
