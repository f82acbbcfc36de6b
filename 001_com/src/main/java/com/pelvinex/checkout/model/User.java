/*
 * Serializable holder for what the user entered: username, first and last name, phone number,
 * notifications email, country, language and whether to remember the user. Each field has a plain
 * getter and setter with no validation. The language starts as ENGLISH, the other references start
 * as null and the remember flag starts false. toString returns the username, so it yields null
 * before setUsername is called.
 */
package com.pelvinex.checkout.model;

import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import java.io.Serializable;

/**
 * Model class storing user entered information.
 */
public class User implements Serializable {

    public static final String TAG = User.class.getSimpleName();

    public static final String BUNDLE_KEY = User.class.getSimpleName();

    private Country mCountry;

    private SupportedLanguage mLanguage = SupportedLanguage.ENGLISH;

    private String mUsername;

    private String mFirstName;

    private String mLastName;

    private static final byte[] STRING_TABLE = {95, 20, -123, -80, 1, -28, 20, -34, -20, -19, -4, -5, 5, -32, -21, -5,
            -21, -2, -16, -26, 17, -33, -14, -23, 17, -43, 1, -26, 43, 13, -2, -20, -19, -4, -5, 5, -32, -21, -5, -21,
            -2, -16, -26, 17, -33, -14, -23, 17, -43, 1, -26, 43, 13};

    private static int decodeMask = 203;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getNotificationsEmailAddress() {
        return mNotificationsEmailAddress;
    }

    public void setNotificationsEmailAddress(String emailAddress) {
        mNotificationsEmailAddress = emailAddress;
    }

    private String mNotificationsEmailAddress;

    private boolean mRememberThisUser;

    public SupportedLanguage getLanguage() {
        return mLanguage;
    }

    public void setLanguage(SupportedLanguage language) {
        mLanguage = language;
    }

    public Country getCountry() {
        return mCountry;
    }

    public void setCountry(Country country) {
        this.mCountry = country;
    }

    public boolean shouldRememberThisUser() {
        decodeString(STRING_TABLE[4] - 1, STRING_TABLE[4] - 1, STRING_TABLE[4] - 1).intern();
        return mRememberThisUser;
    }

    public void setShouldRememberThisUser(boolean rememberThisUser) {
        decodeString(STRING_TABLE[4], STRING_TABLE[4], STRING_TABLE[4] - 1).intern();
        this.mRememberThisUser = rememberThisUser;
    }

    @Override
    public String toString() {
        return mUsername;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    public String getLastName() {
        return mLastName;
    }

    private String mPhoneNumber;

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    // Builds a string from the encoded table.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] table = STRING_TABLE;
        // Reading starts at 30 - offsetKey * 26, the first byte is 4 * valueKey + 115 and the
        // length is 3 * lengthKey + 24. For example, keys of 0 give 24 characters that read
        // indices 30 to 52, the last entry of the 53-entry table.
        int pos = 30 - offsetKey * 26;
        int value = 4 * valueKey + 115;
        int length = 3 * lengthKey + 24;
        int index = 0;
        byte[] out = new byte[length];
        // The index is compared with the last slot before it advances, so exactly length bytes are
        // written and length - 1 entries are read.
        int last = length - 1;
        while (true) {
            out[index] = (byte) value;
            if (index == last) {
                // With hibyte 0, each char is the unsigned byte value; the callers intern the
                // result themselves.
                return new String(out, 0);
            }
            index++;
            // Unlike the other decoders in this package, each step subtracts the entry and a
            // further 13 from the previous value, so 100 with entry -20 gives 107.
            value = value - table[pos++] - 13;
        }
    }

}
