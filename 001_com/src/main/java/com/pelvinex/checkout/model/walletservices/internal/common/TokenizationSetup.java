package com.pelvinex.checkout.model.walletservices.internal.common;

/**
 * This represents the configuration that details whether the merchant enables/disables tokenization for
 * transactions they submit for the specific profile
 */
public class TokenizationSetup {

    /**
     * Specifies whether tokenization is already enabled or not
     */
    private boolean enableTokenization;

    /**
     * gets the  enableTokenization based on the merchant's setup
     * @return
     */
    public boolean isEnableTokenization() {
        // A primitive boolean, so a setup whose setter was never called reads as false, meaning
        // tokenization is off.
        return enableTokenization;
    }

    /**
     * sets the enableTokenization based on the merchant setup
     * @param enableTokenization
     */
    public void setEnableTokenization(boolean enableTokenization) {
        this.enableTokenization = enableTokenization;
    }


}
