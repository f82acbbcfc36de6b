package com.pelvinex.checkout;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold Checkout Payload. This contains the Raw Json String.
 */
final class CheckoutPayload implements Parcelable {

    private String cardId;
    private String cardName;
    private Object extra;
    private String rawJson;
    private JSONObject jsonObject;

    /**
     * @param jsonStr Holds a Raw String representation of the data in Checkout payload.
     */
    public CheckoutPayload(final String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        cardId = json.getString(decodeString(false, "", 197, 2, 2).intern());
        cardName = json.getString(decodeString(true, "", 199, 4, 4).intern());
        if (json.has(decodeString(true, "", 197, 3, 4).intern())) {
            extra = json.get(decodeString(true, "", 197, 3, 4).intern());
        }
        jsonObject = json;
        rawJson = jsonStr;
    }

    protected final String getCardId() {
        return cardId;
    }

    protected final String getCardName() {
        return cardName;
    }

    /**
     * Get an optional extra object if one is provided
     * @return an object containing the extra data or null if no extra data was provided
     */
    protected final Object getExtra() {
        return extra;
    }

    protected final String getRawJson() {
        return rawJson;
    }

    protected final JSONObject getJsonObject(final String key) throws Exception {
        return jsonObject.getJSONObject(key);
    }

    protected final JSONObject optJsonObject(final String key) {
        return jsonObject.optJSONObject(key);
    }

    protected final String getString(final String key) throws Exception {
        return jsonObject.getString(key);
    }

    /**
     * Rebuilds the payload from its raw JSON, the only thing written to the parcel.
     */
    protected CheckoutPayload(Parcel in) throws JSONException {
        this(in.readString());
    }

    public static final Creator<CheckoutPayload> CREATOR = new Creator<CheckoutPayload>() {
        @Override
        public CheckoutPayload createFromParcel(Parcel in) {
            try {
                return new CheckoutPayload(in);
            } catch (JSONException e) {
                // the text parsed when the payload was made, so this is a damaged parcel
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public CheckoutPayload[] newArray(int size) {
            return new CheckoutPayload[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rawJson);
    }

    // Decodes an obfuscated string constant: shifts each char, then optionally rotates and reverses.
    private static String decodeString(boolean reverse, String encoded, int base, int rotation, int length) {
        final char[] charArray = encoded != null ? encoded.toCharArray() : null;
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (base + charArray[i]);
            chars[i] = (char) (chars[i] - decodeShift);
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            System.arraycopy(copy, 0, chars, length - rotation, rotation);
            System.arraycopy(copy, rotation, chars, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = chars[(length - i) - 1];
            }
            chars = reversed;
        }
        return new String(chars);
    }

    private static int decodeShift = 95;
}
