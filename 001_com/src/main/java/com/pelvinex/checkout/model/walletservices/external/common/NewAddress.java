/*
 * Holds the parts of an address in plain fields with paired getters and setters; no field is
 * checked, trimmed or defaulted, so each getter returns exactly what its setter last stored.
 * Address extends this class with an id and a default flag, and SuggestedAddress extends Address,
 * so all three types share these fields and their handling.
 */
package com.pelvinex.checkout.model.walletservices.external.common;

/**
 * An address as the user enters it, before the wallet gives it an id. Every field may be null.
 */
public class NewAddress {

    private String personName;
    /**
     * The three lines are separate fields that this class never joins or shifts, so an empty line1
     * with a filled line2 stays exactly as given.
     */
    private String line1;
    private String line2;
    private String line3;
    private String city;
    private String stateProvinceCode;
    private String postalCode;
    private String countryCode;
    private String phone;
    /**
     * Null until set; its enum has the single constant CONSUMER_OVERRIDE, which marks an address
     * the user keeps although verification did not confirm it.
     */
    private AddressVerificationStatusOverride addressVerificationStatusOverride;

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getLine1() {
        return line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getLine3() {
        return line3;
    }

    public void setLine3(String line3) {
        this.line3 = line3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStateProvinceCode() {
        return stateProvinceCode;
    }

    public void setStateProvinceCode(String stateProvinceCode) {
        this.stateProvinceCode = stateProvinceCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public AddressVerificationStatusOverride getAddressVerificationStatusOverride() {
        return addressVerificationStatusOverride;
    }

    public void setAddressVerificationStatusOverride(AddressVerificationStatusOverride addressVerificationStatusOverride) {
        this.addressVerificationStatusOverride = addressVerificationStatusOverride;
    }
}
