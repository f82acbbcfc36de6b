/*
 * Extends ExtendedProfile with a string array and numbered accessors over the inherited address
 * fields. Each getEnteredFieldN/setEnteredFieldN pair only delegates to one inherited getter or
 * setter, so N maps to a field in the order given below; e.g. 7 is the postal code and 9 the
 * phone. The array is a separate field: the setter stores the caller's array itself and the getter
 * returns that same reference, null until set.
 */
package com.pelvinex.checkout.storage;

import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;

public final class StringArrayHolder extends ExtendedProfile {
    private String[] values;

    public final String[] getValues() {
        return this.values;
    }

    public final void setValues(String[] elements) {
        values = elements;
    }

    /*
     * The suggestion screen passes the address on field by field, in the order first name, last
     * name, line 1, line 2, city, state, postal code, country, phone, then the preferred flag.
     */

    public final String getEnteredField1() {
        return getFirstName();
    }

    public final void setEnteredField1(String value) {
        setFirstName(value);
    }

    public final String getEnteredField2() {
        return getLastName();
    }

    public final void setEnteredField2(String value) {
        setLastName(value);
    }

    public final String getEnteredField3() {
        return getLine1();
    }

    public final void setEnteredField3(String value) {
        setLine1(value);
    }

    public final String getEnteredField4() {
        return getLine2();
    }

    public final void setEnteredField4(String value) {
        setLine2(value);
    }

    public final String getEnteredField5() {
        return getCity();
    }

    public final void setEnteredField5(String value) {
        setCity(value);
    }

    public final String getEnteredField6() {
        return getState();
    }

    public final void setEnteredField6(String value) {
        setState(value);
    }

    public final String getEnteredField7() {
        return getPostalCode();
    }

    public final void setEnteredField7(String value) {
        setPostalCode(value);
    }

    public final String getEnteredField8() {
        return getCountry();
    }

    public final void setEnteredField8(String value) {
        setCountry(value);
    }

    public final String getEnteredField9() {
        return getPhone();
    }

    public final void setEnteredField9(String value) {
        setPhone(value);
    }

    public final boolean getEnteredFlag() {
        // Boolean.TRUE.equals maps a null or false preferred value to false, so an unset flag
        // reads as false.
        return Boolean.TRUE.equals(getPreferred());
    }

    public final void setEnteredFlag(boolean value) {
        // The boolean is autoboxed, so once set, getPreferred() holds TRUE or FALSE and no longer
        // null.
        setPreferred(value);
    }
}
