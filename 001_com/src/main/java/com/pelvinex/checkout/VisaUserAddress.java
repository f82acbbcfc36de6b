/*
 * Holds one postal address as eight strings, each with a getter and setter that store the value
 * unchanged and check nothing, so any part may be null or empty and all fields start null.
 */
package com.pelvinex.checkout;

/**
 * An address of the shopper that the merchant already knows, handed to the checkout through
 * {@link VisaUserInfo} so the address forms can be filled in.
 */
public class VisaUserAddress {

    /**
     * The person's name is a single string, not split into first and last name as in VisaUserInfo.
     */
    private String personName;
    private String line1;
    private String line2;
    private String city;
    private String stateProvinceCode;
    private String postalCode;
    /**
     * Named for a two-letter country code such as "US", but the length and case are not checked.
     */
    private String twoCharacterCountryCode;
    /**
     * Phone is free text; no format or digits are enforced here.
     */
    private String phone;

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

    public String getTwoCharacterCountryCode() {
        return twoCharacterCountryCode;
    }

    public void setTwoCharacterCountryCode(String twoCharacterCountryCode) {
        this.twoCharacterCountryCode = twoCharacterCountryCode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
