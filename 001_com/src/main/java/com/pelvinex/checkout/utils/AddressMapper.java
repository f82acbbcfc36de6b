/*
 * Copies a user address into a new address object, keeping only the fields the validator reports
 * as VALID. The country is resolved once from the two-letter code, and each country-aware check
 * uses it. Name and street lines are checked before the try. The country code, city, state, postal
 * code and phone are set inside it, so an exception there skips the remaining fields, and the
 * partly filled object is still returned.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.VisaUserAddress;
import com.pelvinex.checkout.model.walletservices.external.common.NewAddress;

public final class AddressMapper {

    public static NewAddress toNewAddress(VisaUserAddress oldValues) {

        NewAddress newAddress = new NewAddress();

        // This call sits outside the try, so any exception it raises reaches the caller and no
        // address is returned.
        Country country = Country.valueOf(oldValues.getTwoCharacterCountryCode());

        // A value is copied only when the result equals VALID. Any other result leaves that field
        // unset on the new object.
        if (AddressFieldValidator.validatePersonName(oldValues.getPersonName()).equals(AddressFieldValidator.ValidationResult.VALID)) {
            newAddress.setPersonName(oldValues.getPersonName());
        }
        if (AddressFieldValidator.validateAddressLine(oldValues.getLine1(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
            newAddress.setLine1(oldValues.getLine1());
        }
        if (AddressFieldValidator.validateAddressLine(oldValues.getLine2(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
            newAddress.setLine2(oldValues.getLine2());
        }

        try {
            // Set before any check in the try and without validation, so the country code is kept
            // even if a later check throws.
            newAddress.setCountryCode(oldValues.getTwoCharacterCountryCode());

            if (AddressFieldValidator.validateCity(oldValues.getCity(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
                newAddress.setCity(oldValues.getCity());
            }
            if (AddressFieldValidator.validateStateProvince(oldValues.getStateProvinceCode(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
                newAddress.setStateProvinceCode(oldValues.getStateProvinceCode());
            }
            if (AddressFieldValidator.validatePostalCode(oldValues.getPostalCode(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
                newAddress.setPostalCode(oldValues.getPostalCode());
            }
            if (AddressFieldValidator.validatePhone(oldValues.getPhone(), country).equals(AddressFieldValidator.ValidationResult.VALID)) {
                newAddress.setPhone(oldValues.getPhone());
            }
        } catch (Exception e) {
            // Fields that could not be mapped are left unset
        }

        return newAddress;
    }
}
