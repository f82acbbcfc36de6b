/*
 * Holds checkoutFlag, which is read once from FlagReader when the class initializes.
 */
package com.pelvinex.checkout.config;

final class BuildFlags {

    static final int checkoutFlag = FlagReader.readFlag();
}
