/*
 * Carries the result of a checkout as eight strings, filled either from the JSON object the
 * checkout page sends or from a Parcel when the summary crosses an Android component boundary. The
 * JSON constructor turns absent and JSON-null keys into Java null through optString. writeToParcel
 * and the Parcel constructor must write and read the fields in one fixed order so each string
 * lands back in its own field. Setters store values unchanged.
 */
package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The outcome of a completed checkout, handed back to the merchant in the result intent under
 * {@link VisaLibrary#PAYMENT_SUMMARY} (native screens) or to the listener (web checkout): where
 * the order ships, which card paid, the encrypted payment data with its key, and the call id.
 */
public class VisaPaymentSummary implements Parcelable {

    /**
     * Key names looked up in the checkout page's JSON; renaming one makes that field read as null.
     */
    private static final String KEY_COUNTRY_CODE = "countryCode";
    private static final String KEY_POSTAL_CODE = "postalCode";
    private static final String KEY_LAST_FOUR_DIGITS = "lastFourDigits";
    private static final String KEY_CARD_BRAND = "cardBrand";
    private static final String KEY_CARD_TYPE = "cardType";
    private static final String KEY_ENC_PAYMENT_DATA = "encPaymentData";
    private static final String KEY_ENC_KEY = "encKey";
    private static final String KEY_CALL_ID = "callId";

    private String countryCode;
    private String postalCode;
    private String lastFourDigits;
    private String cardBrand;
    private String cardType;
    private String encPaymentData;
    private String encKey;
    private String callId;

    public VisaPaymentSummary() {
    }

    /**
     * Reads the summary the checkout page sends; absent keys stay null.
     */
    public VisaPaymentSummary(JSONObject json) {
        // A null json leaves every field null, the same as the no-argument constructor.
        if (json != null) {
            countryCode = optString(json, KEY_COUNTRY_CODE);
            postalCode = optString(json, KEY_POSTAL_CODE);
            lastFourDigits = optString(json, KEY_LAST_FOUR_DIGITS);
            cardBrand = optString(json, KEY_CARD_BRAND);
            cardType = optString(json, KEY_CARD_TYPE);
            encPaymentData = optString(json, KEY_ENC_PAYMENT_DATA);
            encKey = optString(json, KEY_ENC_KEY);
            callId = optString(json, KEY_CALL_ID);
        }
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them; adding or moving a
     * field in one place but not the other shifts later values into the wrong fields.
     */
    protected VisaPaymentSummary(Parcel in) {
        countryCode = in.readString();
        postalCode = in.readString();
        lastFourDigits = in.readString();
        cardBrand = in.readString();
        cardType = in.readString();
        encPaymentData = in.readString();
        encKey = in.readString();
        callId = in.readString();
    }

    private static String optString(JSONObject json, String key) {
        // isNull is true both for a missing key and for a JSON null, and both give null; checking
        // it first keeps a JSON null from coming back as the text "null". A present non-string
        // value is returned as its text, so a number 1234 gives "1234".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    /**
     * Parcelable needs this public static CREATOR to rebuild summaries, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<VisaPaymentSummary> CREATOR = new Creator<VisaPaymentSummary>() {
        @Override
        public VisaPaymentSummary createFromParcel(Parcel in) {
            return new VisaPaymentSummary(in);
        }

        @Override
        public VisaPaymentSummary[] newArray(int size) {
            return new VisaPaymentSummary[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the summary holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryCode);
        dest.writeString(postalCode);
        dest.writeString(lastFourDigits);
        dest.writeString(cardBrand);
        dest.writeString(cardType);
        dest.writeString(encPaymentData);
        dest.writeString(encKey);
        dest.writeString(callId);
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public void setCardBrand(String cardBrand) {
        this.cardBrand = cardBrand;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getEncPaymentData() {
        return encPaymentData;
    }

    public void setEncPaymentData(String encPaymentData) {
        this.encPaymentData = encPaymentData;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }
}
