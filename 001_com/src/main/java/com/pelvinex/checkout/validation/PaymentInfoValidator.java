/*
 * Checks a VisaPaymentInfo and gathers every problem it finds into one ValidationErrors instead of
 * stopping at the first. The one exception is a null payment info, which returns at once with a
 * single error. Along the way it rewrites some input in place: the currency, country, postal and
 * state codes are upper-cased, and merchant info gets a default profile id and data level.
 * Merchant settings fall back to the environment config in CheckoutConfig, and a profile id set on
 * the merchant is written back into that shared config. Every field name and message comes from
 * the private decode method reading ENCODED.
 */
package com.pelvinex.checkout.validation;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.VisaUserAddress;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.Country;

import java.math.BigDecimal;

/**
 * Payment info validator
 */

public final class PaymentInfoValidator {
    /**
     * Delta table read by decode. Each call walks a run of consecutive entries from a start index
     * derived from its offset argument, so editing or reordering entries changes every string
     * whose run overlaps them.
     */
    private static final byte[] ENCODED = {110, -49, 71, -112, -38, -9, 20, -12, 2, 4, 34, -35, -1, -3, -15, -1, 39, -27,
            -21, 5, -40, -4, -1, 2, -6, 6, 20, -20, -3, -3, -7, 0, -22, -2, -8, -1, 6, -6, 6, 30, -26, -14, 9, -9, 2,
            -6, 6, -51, 2, -1, 12, -10, 10, -23, 47, -38, -9, 20, -12, 2, 4, 7, -14, 14, -6, 6, -14, -7, 50, -48, 6, 29,
            -27, -21, -51, 2, -1, 12, -10, 10, -23, 38, -20, -13, -5, 11, -10, 12, 0, 41, 25, -36, -51, 2, -1, 12, -10,
            10, -23, 88, -78, -9, 1, -2, 83, -67, -4, 68, -81, -3, 2, -8, 12, 4, -2, 0, 67, -88, 14, 2, -10, 77, -66,
            -13, -3, -7, 6, -7, 83, -81, 14, -18, 16, -13, 7, -16, 14, -14, -2, 82, -66, -18, 12, 68, -81, -3, 2, -8,
            12, 4, -2, 0, 25, 19, -46, -8, 51, -78, 28, -31, 71, -75, -19, 2, -1, 12, -10, 10, -23, -31, -18, 13, 33,
            -49, 16, -14, 9, -20, -11, 17, 19, -25, -14, 14, -6, 6, -14, -7, 42, -38, 7, -10, -18, -25, 11, 7, -10, -7,
            42, -38, 7, -10, -29, -11, -1, 9, -6, 6, 37, -35, -1, -3, -15, -1, 39, -27, -21, 5, -38, -9, 20, -12, 2, 4,
            34, -45, -3, -7, 6, -7, 25, -39, -36, 3, -8, 7, 67, -85, 4, -1, 78, -77, -4, 0, 6, 44, 25, -38, -11, 15,
            -13, -7, 6, -7, -22, -2, -8, -1, 6, -6, 6, 20, -20, -3, -3, -7, 0, -38, -9, 20, -12, 2, 4, 67, -35, -40, -4,
            -1, 2, -6, 6, 70, -51, -20, -3, -3, -7, 0, -34, 18, -20, 14, 20, -35, 2, -8, 12, -6, 10, -3, 33, -45, 10,
            -2, -34, 18, -20, 14, 20, -35, 2, -8, 12, -6, 10, -3, 33, -45, 10, -2, 27, -38, -9, 20, -12, 2, 4, -45, -7,
            6, -7, 1, -8, 53, -45, 10, -2, 27, -38, -9, 20, -12, 2, 4, 13, -46, -29, -6, 77, -77, 6, -10, 6, -14, 11,
            71, -18, -25, 11, 7, -10, -7, 42, -38, 7, -10, 28, -20, -13, -5, 11, -10, 12, 0, 41, 25, -49, -18, -25, 11,
            7, -10, -7, 83, -42, -38, 7, -10, 78, -84, 10, -8, -7, 8, 7, 67, -79, -2, -6, 83, -67, -4, 68, -79, -8, 8,
            -1, -45, -7, 6, -7, 1, -8, 53, -45, 10, -2, 25, 19, -46, -8, 51, -78, 73, 2, -13, -37, -31, 72, 5, -8, -75,
            25, -39, -36, 3, -8, 7, 67, -85, 4, -1, 78, -84, 10, -8, -4, -3, 57, 25, -14, -24, -28, -6, 18, -12, -38,
            -9, 20, -12, 2, 4, 34, -45, -3, -7, 6, -7, 57, 25, -53, -28, -1, 78, -78, 11, -14, -12, 88, -69, -2, 1, -7,
            -5, 11, -12, 75, -81, 3, 10, -3, -3, -15, -35, 2, -15, 28, -28, 16, -16, -12, -12, 2, 4, 2, -20, 10, -7, 0,
            77, -83, 12, -15, -3, 8, -9, 57, 25, -38, -9, 20, -12, 2, 4, 67, -36, -31, -18, 13, 67, -35, -49, 16, -14,
            9, 13, -46, -21, -24, 87, -77, 6, -10, 6, -14, 11, 71, -35, 18, 13, -28, -6, 18, -12, 25, -46, -21, -14, 9,
            2, -20, 4, -4, -8, 88, -71, -4, 3, -8, 7, 67, -79, -2, -6, 83, -81, -3, 2, -8, 12, 4, -2, 0, -38, -9, 20,
            -12, 2, 4, 67, -52, -22, -2, -8, -1, 6, -6, 6, 70, -51, -20, -3, -3, -7, 0, -29, -11, 15};
    /**
     * Feeds decode arguments through expressions such as seed & 0x70 and seed | 0x100. Nothing
     * shown assigns it, so changing its value shifts every string built from it.
     */
    private static int seed = 172;

    /**
     * Each check appends to the same errors object, so the result lists failures in the order the
     * checks run: currency, then the seven amounts, then addresses, then merchant info.
     */
    public static ValidationErrors validate(VisaPaymentInfo paymentInfo) {
        ValidationErrors errors = new ValidationErrors();
        if (paymentInfo == null) {
            // With no payment info nothing else can be read, so one error with a null value is
            // returned immediately.
            errors.add(new ValidationError(decode(ENCODED[52], ENCODED[71], ENCODED[71] | 0x180), null, decode(ENCODED[156], ENCODED[71], 249)));
            return errors;
        }
        if (paymentInfo.getCurrency() == null) {
            errors.add(new ValidationError(decode(ENCODED[61], ENCODED[52], ENCODED[52] | 0x1b1), null, decode(ENCODED[240], ENCODED[188], 531)));
        } else {
            // A decoded substring is stripped before matching, and the stripped value, not the raw
            // one, is what goes into an error or is stored back.
            String currency = paymentInfo.getCurrency().replace(decode(ENCODED[31], ENCODED[121], 558), "");
            // String.matches succeeds only when the whole value fits the decoded pattern, not just
            // part of it.
            if (!currency.matches(decode(ENCODED[52], ENCODED[289], 453))) {
                errors.add(new ValidationError(decode(ENCODED[61], ENCODED[52], ENCODED[52] | 0x1b1), currency, decode(ENCODED[63], ENCODED[188], ENCODED[188] | 0x204)));
            } else if (!TextUtils.isEmpty(currency)) {
                // The upper-cased value is written back only when it passed and is non-empty; a
                // failing value is left as received.
                paymentInfo.setCurrency(currency.toUpperCase());
            }
        }
        // Each amount is checked separately under its own decoded field name. Null amounts are
        // skipped inside validateAmount, so an absent optional amount raises nothing.
        validateAmount(paymentInfo.getTotal(), errors, decode(ENCODED[9], ENCODED[90], ENCODED[90] | 0x80));
        validateAmount(paymentInfo.getSubtotal(), errors, decode(ENCODED[61], -ENCODED[40], -ENCODED[40] | 0x20));
        validateAmount(paymentInfo.getShippingHandling(), errors, decode(ENCODED[249], -ENCODED[40], 573));
        validateAmount(paymentInfo.getTax(), errors, decode(ENCODED[8], ENCODED[90], ENCODED[90] | 0x82));
        validateAmount(paymentInfo.getDiscount(), errors, decode(ENCODED[61], ENCODED[89], 358));
        validateAmount(paymentInfo.getGiftWrap(), errors, decode(ENCODED[61], ENCODED[81], -ENCODED[3]));
        validateAmount(paymentInfo.getMisc(), errors, decode(ENCODED[233], seed & 0x70, ENCODED[31]));
        // Addresses are optional: a missing user info, shipping address or billing address is not
        // an error.
        if (paymentInfo.getVisaUserInfo() != null) {
            VisaUserInfo userInfo = paymentInfo.getVisaUserInfo();
            if (userInfo.getShippingAddress() != null) {
                validateAddress(userInfo.getShippingAddress(), errors);
            }
            if (userInfo.getBillingAddress() != null) {
                validateAddress(userInfo.getBillingAddress(), errors);
            }
        }
        VisaMerchantInfo merchantInfo = paymentInfo.getVisaMerchantInfo();
        String merchantApiKey = null;
        String merchantProfileName = null;
        if (CheckoutConfig.getEnvironmentConfig() != null) {
            merchantApiKey = CheckoutConfig.getEnvironmentConfig().getMerchantApiKey();
            merchantProfileName = CheckoutConfig.getEnvironmentConfig().getMerchantProfileName();
        }
        // When the payment carries no merchant info but config holds a non-blank API key, a
        // VisaMerchantInfo is built from config. It is not set on paymentInfo, so only the checks
        // and in-place defaults below see it.
        if (merchantInfo == null && !CheckoutUtils.isBlank(merchantApiKey)) {
            merchantInfo = new VisaMerchantInfo();
            merchantInfo.setMerchantApiKey(merchantApiKey);
            if (!CheckoutUtils.isBlank(merchantProfileName)) {
                merchantInfo.setExternalProfileId(merchantProfileName);
            }
        }
        // Reached only when neither the payment info nor config supplies merchant data.
        if (merchantInfo == null) {
            errors.add(new ValidationError(decode(ENCODED[249], -ENCODED[53], seed | 0x100), null, decode(ENCODED[132], ENCODED[132] << 1, 403)));
        } else {
            String fieldName;
            String apiKey;
            if (CheckoutUtils.isBlank(merchantInfo.getMerchantApiKey())) {
                fieldName = decode(ENCODED[171], ENCODED[31], ENCODED[31] | 0x220);
                errors.add(new ValidationError(fieldName, null, decode(ENCODED[132], ENCODED[132] << 1, 403)));
            } else {
                apiKey = merchantInfo.getMerchantApiKey();
                fieldName = decode(ENCODED[171], ENCODED[31], ENCODED[31] | 0x220);
                String message = decode(ENCODED[132], -ENCODED[91], 601);
                if (apiKey == null) {
                    apiKey = "";
                }
                if (apiKey.trim().equals("")) {
                    errors.add(new ValidationError(fieldName, apiKey, message + decode(ENCODED[71], ENCODED[156], ENCODED[156])));
                } else if (apiKey.length() > 50) {
                    errors.add(new ValidationError(fieldName, apiKey, message + decode(ENCODED[179], ENCODED[156], ENCODED[156] | 0x144) + fieldName + decode(ENCODED[50], ENCODED[50] | 0x33, ENCODED[281]) + 50));
                } else if (apiKey.length() < 49) {
                    errors.add(new ValidationError(fieldName, apiKey, message + decode(ENCODED[289], ENCODED[156], seed + 1) + fieldName + decode(ENCODED[50], ENCODED[50] | 0x33, 261) + 50));
                }
            }
            // A blank profile id is filled from the config value, which may itself be null. A set
            // one is copied into the environment config when that config exists.
            if (CheckoutUtils.isBlank(merchantInfo.getExternalProfileId())) {
                merchantInfo.setExternalProfileId(merchantProfileName);
            } else if (CheckoutConfig.getEnvironmentConfig() != null) {
                // This writes into shared CheckoutConfig state, so a later call that builds
                // merchant info from config picks up this profile id.
                CheckoutConfig.getEnvironmentConfig().setMerchantProfileName(merchantInfo.getExternalProfileId());
            }
            if (merchantInfo.getDataLevel() == null) {
                // A missing data level defaults to SUMMARY; an existing one is kept.
                merchantInfo.setDataLevel(VisaMerchantInfo.MerchantDataLevel.SUMMARY);
            }
            // Empty lists skip the loop. In this loop and the two region loops below, null entries
            // are skipped and each remaining entry whose toString fails its enum's validity check
            // adds one error, so duplicate bad entries add one error each.
            if (!CheckoutUtils.isListEmpty(merchantInfo.getAcceptedCardBrands())) {
                for (VisaMerchantInfo.AcceptedCardBrands cardBrand : merchantInfo.getAcceptedCardBrands()) {
                    if (cardBrand != null && !VisaMerchantInfo.AcceptedCardBrands.isValidCardBrand(cardBrand.toString())) {
                        errors.add(new ValidationError(decode(ENCODED[393], ENCODED[188], 436), cardBrand.toString(), decode(ENCODED[179], -ENCODED[91], ENCODED[539])));
                    }
                }
            }
            if (!CheckoutUtils.isListEmpty(merchantInfo.getAcceptedShippingRegions())) {
                for (VisaMerchantInfo.AcceptedShippingRegions socr : merchantInfo.getAcceptedShippingRegions()) {
                    if (socr != null && !VisaMerchantInfo.AcceptedShippingRegions.isValidShippingRegion(socr.toString())) {
                        errors.add(new ValidationError(decode(ENCODED[171], -ENCODED[40], -ENCODED[40] | 0x145), socr.toString(), decode(-ENCODED[32], -ENCODED[91], -ENCODED[32])));
                    }
                }
            }
            if (!CheckoutUtils.isListEmpty(merchantInfo.getAcceptedBillingRegions())) {
                for (VisaMerchantInfo.AcceptedBillingRegions socr2 : merchantInfo.getAcceptedBillingRegions()) {
                    if (socr2 != null && !VisaMerchantInfo.AcceptedBillingRegions.isValidBillingRegion(socr2.toString())) {
                        errors.add(new ValidationError(decode(ENCODED[50], seed >>> 2, 585), socr2.toString(), decode(-ENCODED[18], -ENCODED[91], 338)));
                    }
                }
            }
        }
        decode(ENCODED[289], -ENCODED[53], 105);
        return errors;
    }

    /**
     * Normalizes the address in place before checking it, and skips empty or null parts. The
     * postal code is only cleaned, never checked, using the same stripped substring as the
     * currency.
     */
    private static void validateAddress(VisaUserAddress address, ValidationErrors errors) {
        if (!TextUtils.isEmpty(address.getTwoCharacterCountryCode())) {
            address.setTwoCharacterCountryCode(address.getTwoCharacterCountryCode().toUpperCase());
            validateCountryCode(address.getTwoCharacterCountryCode(), errors);
        }
        if (!TextUtils.isEmpty(address.getPostalCode())) {
            address.setPostalCode(address.getPostalCode().replace(decode(ENCODED[31], ENCODED[121], 558), "").toUpperCase());
        }
        if (!TextUtils.isEmpty(address.getStateProvinceCode())) {
            address.setStateProvinceCode(address.getStateProvinceCode().toUpperCase());
            validateStateCode(address.getStateProvinceCode(), errors);
        }
    }

    /**
     * Does a linear, case-insensitive search and returns on the first match. It adds one error
     * carrying the given code only when no entry matches.
     */
    private static void validateCountryCode(String countryCodeStr, ValidationErrors errors) {
        for (String selectedCountryCode : Country.getCountryCodes()) {
            if (countryCodeStr.equalsIgnoreCase(selectedCountryCode)) {
                return;
            }
        }
        errors.add(new ValidationError(decode(ENCODED[52], ENCODED[188], 198), countryCodeStr, decode(ENCODED[179], ENCODED[188], 278)));
    }

    private static void validateStateCode(String stateCode, ValidationErrors errors) {
        // The state code, already upper-cased by validateAddress, must match the whole decoded
        // pattern.
        if (!stateCode.matches(decode(ENCODED[249], ENCODED[289], seed | 0x10))) {
            errors.add(new ValidationError(decode(ENCODED[132], -ENCODED[40], 317), stateCode, decode(-ENCODED[53], -ENCODED[40], 301)));
        }
    }

    /**
     * A null amount adds nothing. A negative amount adds one error and skips the scale check.
     * Otherwise a scale above 2 fails, so 1.50 passes while 1.005 and also 1.000 fail, because
     * scale counts the written digits rather than the value.
     */
    private static void validateAmount(BigDecimal amount, ValidationErrors errors, String fieldName) {
        if (amount != null) {
            if (amount.compareTo(BigDecimal.ZERO) == -1) {
                errors.add(new ValidationError(fieldName, amount.toString(), decode(ENCODED[50], -ENCODED[91], 387)));
            } else if (amount.scale() > 2) {
                errors.add(new ValidationError(fieldName, amount.toString(), decode(ENCODED[208], -ENCODED[91], 149)));
            }
        }
    }

    // Decodes an obfuscated string from the encoded table
    private static String decode(int length, int start, int offset) {
        // Output has length+1 characters. The first is 109 - start, and each next one is the
        // previous minus ENCODED[index] minus 1. The index starts at 605 - offset and rises by one
        // per character, so length 3 with offset 600 reads ENCODED[5], ENCODED[6] and ENCODED[7].
        // Callers must keep that run inside ENCODED or an ArrayIndexOutOfBoundsException follows.
        length++;
        byte[] data = ENCODED;
        int pos = 0;
        int current = 109 - start;
        int index = 604 - offset;
        byte[] out = new byte[length];
        while (true) {
            index++;
            // The cast keeps only the low 8 bits, so the running value may go negative or past 255
            // between characters.
            out[pos++] = (byte) current;
            if (pos == length) {
                // String(byte[], int) with high byte 0 maps each byte to the char of the same
                // unsigned value. intern then returns one shared instance per distinct string.
                return new String(out, 0).intern();
            }
            current = current - data[index] - 1;
        }
    }
}
