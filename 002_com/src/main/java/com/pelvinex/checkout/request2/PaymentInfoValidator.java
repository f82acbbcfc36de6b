/*
 * Checks a VisaPaymentInfo before checkout and gathers each problem as a ValidationError in one
 * ValidationResult rather than stopping at the first one. The only early exit is a null payment
 * info, which yields a single error. validate checks total and currency, then six optional amounts
 * through validateAmount, then the shipping and billing addresses through validateAddress, which
 * calls validateCountryCode and validateStateCode, and finally the merchant info. Along the way it
 * rewrites the caller's objects in place: the currency and the address codes are normalized, and
 * merchant defaults are filled in. It also reads the merchant key and profile name from
 * EnvironmentHolder and writes the profile name back to it, and every error code, message and
 * pattern comes from decodeString over ENCODED_STRINGS.
 */
package com.pelvinex.checkout.request2;

import android.text.TextUtils;

import com.pelvinex.checkout.VisaMerchantInfo;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.VisaUserAddress;
import com.pelvinex.checkout.VisaUserInfo;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import java.math.BigDecimal;

public final class PaymentInfoValidator {
    /**
     * Table from which decodeString rebuilds every error code, message and match pattern in this
     * class. Many call sites also read their decode arguments from this table, so changing one
     * entry can change several unrelated strings.
     */
    private static final byte[] ENCODED_STRINGS = {5, 48, -102, 104, 39, 10, -19, 13, -1, -3, -33, 36, 2, 4, 16, 2, -38, 28, 22, -4,
            41, 5, 2, -1, 7, -5, -19, 21, 4, 4, 8, 1, 23, 3, 9, 2, -5, 7, -5, -29, 27, 15, -8, 10, -1, 7, -5, 52, -1, 2,
            -11, 11, -9, 24, -46, 39, 10, -19, 13, -1, -3, -6, 15, -13, 7, -5, 15, 8, -49, 49, -5, -28, 28, 22, -24,
            -18, 47, 9, -50, 79, -27, 32, -70, 76, 20, -1, 2, -11, 11, -9, 24, 32, 19, -12, -32, 50, -15, 15, -8, 21,
            12, -16, -18, 26, 15, -13, 7, -5, 15, 8, -41, 39, -6, 11, 19, 26, -10, -6, 11, 8, -41, 39, -6, 11, 46, 4, 8,
            -5, 8, -32, 21, 14, 6, -10, 11, -11, 1, -40, -24, 37, 52, -1, 2, -11, 11, -9, 24, -87, 67, 15, -8, -66, 67,
            14, 4, 8, -5, 8, -82, 79, 10, 0, 3, -82, 71, 6, 13, -10, -1, 15, -80, 68, 15, 7, -10, -70, 68, 5, -67, 82,
            4, -1, 9, -11, -3, 3, 1, -66, 81, 5, -80, 68, 15, 7, -10, -70, 68, 5, -67, 80, 9, -7, 2, 30, 12, 2, -8, 7,
            -5, -36, 36, 2, 4, 16, 2, -38, 28, 22, -4, 39, 10, -19, 13, -1, -3, -33, 46, 4, 8, -5, 8, 14, 4, 8, -5, 8,
            -24, 40, 37, -2, 9, -6, -66, 86, -3, 2, -77, 78, 5, 1, -5, -43, -24, 39, 12, -14, 14, 8, -5, 8, 23, 3, 9, 2,
            -5, 7, -5, -19, 21, 4, 4, 8, 1, 39, 10, -19, 13, -1, -3, -66, 36, 41, 5, 2, -1, 7, -5, -69, 52, 21, 4, 4, 8,
            1, 35, -17, 21, -13, -19, 36, -1, 9, -11, 7, -9, 4, -32, 46, -9, 3, 35, -17, 21, -13, -19, 36, -1, 9, -11,
            7, -9, 4, -32, 46, -9, 3, -26, 39, 10, -19, 13, -1, -3, 46, 8, -5, 8, 0, 9, -52, 46, -9, 3, -26, 39, 10,
            -19, 13, -1, -3, 52, -1, 2, -11, 11, -9, 24, -37, 21, 14, 6, -10, 11, -11, 1, -40, -24, 37, 52, -1, 2, -11,
            11, -9, 24, -87, 67, 15, -8, -66, 67, 14, 4, 8, -5, 8, -82, 79, 10, 0, 3, -82, 71, 6, 13, -10, -1, 15, -80,
            68, 15, 7, -10, -70, 68, 5, -67, 82, 4, -1, 9, -11, -3, 3, 1, -66, 81, 5, -80, 68, 15, 7, -10, -70, 68, 5,
            -67, 80, 9, -7, 2, -12, 47, 30, 7, -76, 78, -5, 11, -5, 15, -10, -70, 19, 26, -10, -6, 11, 8, -41, 39, -6,
            11, -27, 21, 14, 6, -10, 11, -11, 1, -40, -24, 50, 19, 26, -10, -6, 11, 8, -82, 43, 39, -6, 11, -77, 85, -9,
            9, 8, -7, -6, -66, 80, 3, 7, -82, 68, 5, -67, 80, 9, -7, 2, 46, 8, -5, 8, 0, 9, -52, 46, -9, 3, -24, -18,
            47, 9, -50, 79, -72, -1, 14, 38, 32, -71, -4, 9, 76, 35, 6, -9, 8, 1, -11, 13, -74, 67, 14, 4, 8, -5, 8,
            -56, -24, -24, 40, 37, -2, 9, -6, -66, 86, -3, 2, -77, 85, -9, 9, 5, 4, -56, -24, 15, 25, 39, 10, -19, 13,
            -1, -3, -33, 46, 4, 8, -5, 8, -56, -24, 54, 29, 2, -77, 79, -10, 15, 13, -87, 70, 3, 0, 8, 6, -10, 13, -74,
            82, -2, -9, 4, 4, 16, 36, -1, 16, -27, 29, -15, 17, 13, 13, -1, -3, -1, 21, -9, 8, 1, -76, 84, -11, 16, 4,
            -7, 10, -56, -24, 39, 10, -19, 13, -1, -3, -66, 37, 32, 19, -12, -66, 36, 50, -15, 15, -8, -12, 47, 22, 25,
            -86, 78, -5, 11, -5, 15, -10, -70, 36, -17, -12, 29, 7, -17, 13, -24, 47, 22, 15, -8, -1, 21, -3, 5, 9, -87,
            72, 5, -2, 9, -6, -66, 80, 3, 7, -82, 82, 4, -1, 9, -11, -3, 3, 1, 39, 10, -19, 13, -1, -3, -66, 53, 23, 3,
            9, 2, -5, 7, -5, -69, 52, 21, 4, 4, 8, 1, 30, 12, -14};
    /**
     * Mutable static that is mixed into several decode arguments, as in seed | 0x140 and seed + 4.
     * Changing it changes the text those calls produce.
     */
    private static int seed = 165;

    /**
     * Bad values are recorded in the returned result instead of being thrown, so callers must
     * check hasErrors. The passed object may come back modified even when errors were found.
     */
    public static ValidationResult validate(VisaPaymentInfo paymentInfo) {
        ValidationResult validationResult = new ValidationResult();
        // Every later check dereferences paymentInfo, so a null one gets exactly one error and
        // returns at once.
        if (paymentInfo == null) {
            String code = decodeString(590, ENCODED_STRINGS[164], ENCODED_STRINGS[1]);
            String str = decodeString(261, ENCODED_STRINGS[203], ENCODED_STRINGS[1]);
            ValidationError error = new ValidationError(code, null, str);
            validationResult.addError(error);
            return validationResult;
        }
        String currency = paymentInfo.getCurrency();
        BigDecimal grandTotal = paymentInfo.getTotal();
        // Total and currency are optional as a pair. When both are null nothing here runs, and
        // when only one is set, the missing one is reported.
        if (grandTotal != null || currency != null) {
            if (currency == null) {
                String code = decodeString(620, -ENCODED_STRINGS[526], ENCODED_STRINGS[148]);
                String str = decodeString(354, ENCODED_STRINGS[161], ENCODED_STRINGS[294]);
                ValidationError error = new ValidationError(code, null, str);
                validationResult.addError(error);
            } else if (grandTotal == null) {
                String code = decodeString(473, ENCODED_STRINGS[83], 65);
                String str = decodeString(580, ENCODED_STRINGS[12], -ENCODED_STRINGS[10]);
                ValidationError error = new ValidationError(code, null, str);
                validationResult.addError(error);
            } else {
                if (grandTotal != null) {
                    // BigDecimal.compareTo returns -1, 0 or 1, so this catches any negative total
                    // and records the total's text as the value. A negative total skips the scale
                    // check, so the total adds at most one error.
                    if (grandTotal.compareTo(BigDecimal.ZERO) == -1) {
                        validationResult.addError(new ValidationError(decodeString(473, ENCODED_STRINGS[83], 65),
                                grandTotal.toString(), decodeString(seed | 0x140, -ENCODED_STRINGS[287], ENCODED_STRINGS[20])));
                    } else if (grandTotal.scale() > 2) {
                        validationResult.addError(new ValidationError(decodeString(473, ENCODED_STRINGS[83], 65),
                                grandTotal.toString(), decodeString(149, ENCODED_STRINGS[471] + 1, ENCODED_STRINGS[20])));
                    }
                }
                // Every occurrence of a decoded substring is removed before matching. The cleaned
                // text, not the original, is what gets checked and stored.
                String cleaned = paymentInfo.getCurrency().replace(decodeString(657, ENCODED_STRINGS[188], ENCODED_STRINGS[161]), "");
                // String.matches must match the whole cleaned currency, not just part of it.
                if (!cleaned.matches(decodeString(630, ENCODED_STRINGS[164], 59))) {
                    String code = decodeString(620, -ENCODED_STRINGS[526], ENCODED_STRINGS[148]);
                    String str = decodeString(657, ENCODED_STRINGS[148], ENCODED_STRINGS[294]);
                    ValidationError error = new ValidationError(code, cleaned, str);
                    validationResult.addError(error);
                } else if (!TextUtils.isEmpty(cleaned)) {
                    paymentInfo.setCurrency(cleaned.toUpperCase());
                }
            }
        }
        // All six amounts are optional and use the same sign and two-decimal rules as the total.
        // The last argument names the field in the error code.
        validateAmount(paymentInfo.getSubtotal(), validationResult, decodeString(58, -ENCODED_STRINGS[526], ENCODED_STRINGS[47] - 1));
        validateAmount(paymentInfo.getShippingHandling(), validationResult, decodeString(672, -ENCODED_STRINGS[151], ENCODED_STRINGS[47] - 1));
        validateAmount(paymentInfo.getTax(), validationResult, decodeString(151, ENCODED_STRINGS[79], ENCODED_STRINGS[47]));
        validateAmount(paymentInfo.getDiscount(), validationResult, decodeString(451, -ENCODED_STRINGS[526], ENCODED_STRINGS[11]));
        validateAmount(paymentInfo.getGiftWrap(), validationResult, decodeString(112, -ENCODED_STRINGS[526], ENCODED_STRINGS[4]));
        validateAmount(paymentInfo.getMisc(), validationResult, decodeString(ENCODED_STRINGS[161], ENCODED_STRINGS[247], ENCODED_STRINGS[124] - 1));
        // Shipping and billing addresses are each normalized and checked only when present, and
        // both use the same rules.
        if (paymentInfo.getVisaUserInfo() != null) {
            VisaUserInfo userInfo = paymentInfo.getVisaUserInfo();
            if (userInfo.getShippingAddress() != null) {
                validateAddress(userInfo.getShippingAddress(), validationResult);
            }
            if (userInfo.getBillingAddress() != null) {
                validateAddress(userInfo.getBillingAddress(), validationResult);
            }
        }
        VisaMerchantInfo merchantInfo = paymentInfo.getVisaMerchantInfo();
        String merchantApiKey = null;
        String profileName = null;
        // Without an environment config there is no fallback API key and no profile name, so both
        // stay null.
        if (EnvironmentHolder.getEnvironmentConfig() != null) {
            merchantApiKey = EnvironmentHolder.getEnvironmentConfig().getMerchantApiKey();
            profileName = EnvironmentHolder.getEnvironmentConfig().getMerchantProfileName();
        }
        // When the request has no merchant info but a non-blank key is configured, a merchant info
        // is built from the config. The checks below then run against this local object.
        if (merchantInfo == null && !CheckoutTextUtils.isBlank(merchantApiKey)) {
            merchantInfo = new VisaMerchantInfo();
            merchantInfo.setMerchantApiKey(merchantApiKey);
            if (!CheckoutTextUtils.isBlank(profileName)) {
                merchantInfo.setExternalProfileId(profileName);
            }
        }
        // Reached when there is neither merchant info nor a non-blank configured key. This
        // produces one error and skips every merchant check.
        if (merchantInfo == null) {
            String code = decodeString(605, -ENCODED_STRINGS[151], ENCODED_STRINGS[569]);
            int detailSeed = seed | 0x150;
            ValidationError error = new ValidationError(code, null, decodeString(detailSeed, detailSeed & 0x43, ENCODED_STRINGS[124] - 1));
            validationResult.addError(error);
        } else {
            // A blank key gets its own error code but the same detail text as a missing merchant.
            if (CheckoutTextUtils.isBlank(merchantInfo.getMerchantApiKey())) {
                String code = decodeString(643, ENCODED_STRINGS[171], -ENCODED_STRINGS[246]);
                int detailSeed = seed | 0x150;
                ValidationError error = new ValidationError(code, null, decodeString(detailSeed, detailSeed & 0x43, ENCODED_STRINGS[124] - 1));
                validationResult.addError(error);
            } else {
                String apiKey = merchantInfo.getMerchantApiKey();
                String field = decodeString(643, ENCODED_STRINGS[171], -ENCODED_STRINGS[246]);
                String message = decodeString(700, 65, ENCODED_STRINGS[20]);
                if (apiKey == null) {
                    apiKey = "";
                }
                // A key whose trimmed form is empty is reported. Otherwise its length must be
                // exactly 49 or 50: 51 characters hits the over-50 branch and 48 hits the under-49
                // branch. Each message joins decoded pieces with the field code and the number 50.
                if (apiKey.trim().equals("")) {
                    validationResult.addError(new ValidationError(field, apiKey,
                            message + decodeString(ENCODED_STRINGS[47] - 1, ENCODED_STRINGS[47], ENCODED_STRINGS[103])));
                } else if (apiKey.length() > 50) {
                    validationResult.addError(new ValidationError(field, apiKey,
                            message + decodeString(468, 64, ENCODED_STRINGS[103]) + field
                                    + decodeString(ENCODED_STRINGS[578], -ENCODED_STRINGS[287], ENCODED_STRINGS[131]) + 50));
                } else if (apiKey.length() < 49) {
                    validationResult.addError(new ValidationError(field, apiKey,
                            message + decodeString(seed + 4, 63, ENCODED_STRINGS[103]) + field
                                    + decodeString(273, -ENCODED_STRINGS[287], ENCODED_STRINGS[131]) + 50));
                }
            }
            // A blank profile id is filled from the configured name, which may be null. A
            // non-blank one is copied into the environment config, so a later validate call
            // without merchant info uses it as its fallback profile name.
            if (CheckoutTextUtils.isBlank(merchantInfo.getExternalProfileId())) {
                merchantInfo.setExternalProfileId(profileName);
            } else if (EnvironmentHolder.getEnvironmentConfig() != null) {
                EnvironmentHolder.getEnvironmentConfig().setMerchantProfileName(merchantInfo.getExternalProfileId());
            }
            // Only a missing data level is defaulted to SUMMARY; one that is already set is kept.
            if (merchantInfo.getDataLevel() == null) {
                merchantInfo.setDataLevel(VisaMerchantInfo.MerchantDataLevel.SUMMARY);
            }
            // Each of the three accepted lists is checked the same way. Null entries are skipped,
            // and each remaining entry is tested through its enum's isValid method using its
            // toString text. Every invalid entry adds its own error, with that text as the value.
            if (!CheckoutTextUtils.isNullOrEmpty(merchantInfo.getAcceptedCardBrands())) {
                for (VisaMerchantInfo.AcceptedCardBrands acceptedCardBrand : merchantInfo.getAcceptedCardBrands()) {
                    if (acceptedCardBrand != null && !VisaMerchantInfo.AcceptedCardBrands.isValidCardBrand(acceptedCardBrand.toString())) {
                        String code = decodeString(613, ENCODED_STRINGS[664] + 1, ENCODED_STRINGS[294]);
                        String value = acceptedCardBrand.toString();
                        int detailSeed = -ENCODED_STRINGS[147];
                        ValidationError error2 = new ValidationError(code, value, decodeString(detailSeed, detailSeed & 0x1e0, ENCODED_STRINGS[20]));
                        validationResult.addError(error2);
                    }
                }
            }
            if (!CheckoutTextUtils.isNullOrEmpty(merchantInfo.getAcceptedShippingRegions())) {
                for (VisaMerchantInfo.AcceptedShippingRegions acceptedShippingRegion : merchantInfo.getAcceptedShippingRegions()) {
                    if (acceptedShippingRegion != null && !VisaMerchantInfo.AcceptedShippingRegions.isValidShippingRegion(acceptedShippingRegion.toString())) {
                        ValidationError error3 = new ValidationError(decodeString(444, ENCODED_STRINGS[171], ENCODED_STRINGS[47] - 1),
                                acceptedShippingRegion.toString(), decodeString(ENCODED_STRINGS[18], 59, ENCODED_STRINGS[20]));
                        validationResult.addError(error3);
                    }
                }
            }
            if (!CheckoutTextUtils.isNullOrEmpty(merchantInfo.getAcceptedBillingRegions())) {
                for (VisaMerchantInfo.AcceptedBillingRegions acceptedBillingRegion : merchantInfo.getAcceptedBillingRegions()) {
                    if (acceptedBillingRegion != null && !VisaMerchantInfo.AcceptedBillingRegions.isValidBillingRegion(acceptedBillingRegion.toString())) {
                        int codeSeed = -ENCODED_STRINGS[287];
                        ValidationError error4 = new ValidationError(decodeString(684, codeSeed, codeSeed >>> 1),
                                acceptedBillingRegion.toString(), decodeString(seed | 0x10a, 60, ENCODED_STRINGS[20]));
                        validationResult.addError(error4);
                    }
                }
            }
        }
        decodeString(ENCODED_STRINGS[3] + 1, 63, ENCODED_STRINGS[569]);
        return validationResult;
    }

    /**
     * Empty fields are skipped. Country and state codes are upper-cased before they are checked,
     * and the stored values change too. The postal code has a decoded substring removed and is
     * upper-cased, but it is never validated.
     */
    private static void validateAddress(VisaUserAddress address, ValidationResult validationResult) {
        if (!TextUtils.isEmpty(address.getTwoCharacterCountryCode())) {
            address.setTwoCharacterCountryCode(address.getTwoCharacterCountryCode().toUpperCase());
            validateCountryCode(address.getTwoCharacterCountryCode(), validationResult);
        }
        if (!TextUtils.isEmpty(address.getPostalCode())) {
            address.setPostalCode(address.getPostalCode().replace(decodeString(657, ENCODED_STRINGS[188], ENCODED_STRINGS[161]), "").toUpperCase());
        }
        if (!TextUtils.isEmpty(address.getStateProvinceCode())) {
            address.setStateProvinceCode(address.getStateProvinceCode().toUpperCase());
            validateStateCode(address.getStateProvinceCode(), validationResult);
        }
    }

    /**
     * Does a linear, case-insensitive search of Country.getCountryCodes. One error carrying the
     * given code is added only when no entry matches.
     */
    private static void validateCountryCode(String str, ValidationResult validationResult) {
        String[] tmpArr = Country.getCountryCodes();
        boolean f = false;
        int length = tmpArr.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            } else if (str.equalsIgnoreCase(tmpArr[index])) {
                f = true;
                break;
            } else {
                index++;
            }
        }
        if (!f) {
            String code = decodeString(210, ENCODED_STRINGS[164], ENCODED_STRINGS[294]);
            String str2 = decodeString(371, 64, ENCODED_STRINGS[294]);
            ValidationError error = new ValidationError(code, str, str2);
            validationResult.addError(error);
        }
    }

    private static void validateStateCode(String stateCode, ValidationResult validationResult) {
        // The state code must match the decoded pattern in full, because String.matches anchors
        // both ends. Otherwise one error is added with the code as its value.
        if (!stateCode.matches(decodeString(200, -ENCODED_STRINGS[151], 59))) {
            String field = decodeString(410, 65, ENCODED_STRINGS[47] - 1);
            String str = decodeString(394, 58, ENCODED_STRINGS[47] - 1);
            ValidationError error = new ValidationError(field, stateCode, str);
            validationResult.addError(error);
        }
    }

    /**
     * Null amounts are not errors. A negative amount adds one error and returns before the scale
     * check, so -1.234 reports only the sign. 0.125 is non-negative but has scale 3, so it reports
     * the scale. The error code is a decoded prefix followed by the field argument.
     */
    private static void validateAmount(BigDecimal amount, ValidationResult validationResult, String field) {
        String message = decodeString(185, 65, ENCODED_STRINGS[76]) + field;
        if (amount != null) {
            if (amount.compareTo(BigDecimal.ZERO) == -1) {
                ValidationError error = new ValidationError(message, amount.toString(),
                        decodeString(seed | 0x140, -ENCODED_STRINGS[287], ENCODED_STRINGS[20]));
                validationResult.addError(error);
                return;
            }
            if (amount.scale() > 2) {
                ValidationError error2 = new ValidationError(message, amount.toString(),
                        decodeString(149, ENCODED_STRINGS[471] + 1, ENCODED_STRINGS[20]));
                validationResult.addError(error2);
            }
        }
    }

    // Rebuilds a string from the encoded byte table
    private static String decodeString(int offsetSeed, int lengthSeed, int charCode) {
        // The output length is 82 - lengthSeed, and the first character is charCode + 32. Each
        // later character adds the next table entry minus 2, reading from index 704 - offsetSeed
        // onward. For decodeString(700, 65, ...) that gives 17 characters, reading entries from
        // index 4. A lengthSeed of 82 or more makes the array empty or negative, which throws.
        int offset = 703 - offsetSeed;
        int i4 = 0;
        byte[] tmpArr = ENCODED_STRINGS;
        int last = 82 - lengthSeed;
        charCode += 32;
        byte[] out = new byte[last];
        while (true) {
            out[i4++] = (byte) charCode;
            if (i4 == last) {
                // The String(byte[], int) constructor uses 0 as the high byte, so each char is the
                // byte read as 0 to 255. intern makes equal results share one instance.
                return new String(out, 0).intern();
            }
            offset++;
            charCode = charCode + tmpArr[offset] - 2;
        }
    }
}
