package com.pelvinex.checkout.model;

import com.pelvinex.checkout.model.walletservices.external.common.Address;

/**
 * An address the wallet suggests in place of the one the user entered.
 */
public class SuggestedAddress extends Address {

}
