/*
 * Converts address profiles between ProfileData/ExtendedProfile objects and JSON, with every key
 * built at run time by the private decode method from the encodedBytes table. toJson writes a
 * profile out. parse and parseAddressArray read one back through the shared fillAddress, which
 * looks each field up with the same decode arguments toJson writes it under. parse expects a
 * single object under its lookup key. parseAddressArray expects an array under that same key and
 * fills a StringArrayHolder from the array's last element, plus an optional string array.
 */
package com.pelvinex.checkout.json;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvinex.checkout.storage.StringArrayHolder;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ProfileData;

public final class AddressJsonMapper extends WalletJsonParser2 {

    /**
     * @param profile the profile to convert
     * @return JSONObject for a profile
     */
    public static JSONObject toJson(final ProfileData profile) throws JSONException {
        JSONObject profileJSON = new JSONObject();

        // TextUtils.isEmpty is true both for null and for an empty string, so line1, state, postal
        // code, country and phone are left out in either case rather than written as empty values.
        if (!TextUtils.isEmpty(profile.getLine1())) {
            profileJSON.put(decode(121, encodedBytes[17], 48), profile.getLine1());
        }
        // line2, city, email, nickname and owner name are put unconditionally; JSONObject.put
        // removes the key for a null value, so a null field ends up absent while an empty string
        // is written as an empty value.
        profileJSON.put(decode(encodedBytes[23], encodedBytes[47], -encodedBytes[11]), profile.getLine2());
        profileJSON.put(decode(162, encodedBytes[91], 46), profile.getCity());
        if (!TextUtils.isEmpty(profile.getState())) {
        	profileJSON.put(decode(154, encodedBytes[91], 46), profile.getState());
        }
        if (!TextUtils.isEmpty(profile.getPostalCode())) {
        	profileJSON.put(decode(158, encodedBytes[91], 46), profile.getPostalCode());
        }
        if (!TextUtils.isEmpty(profile.getCountry())) {
        	profileJSON.put(decode(140, encodedBytes[38], 37), profile.getCountry());
        }
        if (!TextUtils.isEmpty(profile.getPhone())) {
        	profileJSON.put(decode(encodedBytes[53] - 1, -encodedBytes[43], 53), profile.getPhone());
        }
        profileJSON.put(decode(seed + 4, encodedBytes[47], -encodedBytes[11]), profile.getEmail());
        profileJSON.put(decode(150, -encodedBytes[6], 37), profile.getNickname());
        profileJSON.put(decode(encodedBytes[176] + 1, encodedBytes[91], -encodedBytes[11]), profile.getOwnerName());
        // preferred is written only when set, but fillAddress reads it with optBoolean, so a
        // profile without it parses back as false rather than null.
        if (profile.getPreferred() != null) {
        	profileJSON.put(decode(-encodedBytes[48], encodedBytes[2], encodedBytes[3] - 1), profile.getPreferred());
        }
        return profileJSON;
    }

    /**
     * Being typed as ExtendedProfile, this also fills the StringArrayHolder passed by
     * parseAddressArray. Besides the fields toJson writes, it reads enabled and login, which
     * toJson never writes.
     */
    private static void fillAddress(final ExtendedProfile profileData, final JSONObject addressJSON)
            throws JSONException {
        profileData.setLine1(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(121, encodedBytes[17], 48)));
        profileData.setCity(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(162, encodedBytes[91], 46)));
        profileData.setState(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(154, encodedBytes[91], 46)));
        profileData.setPostalCode(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(158, encodedBytes[91], 46)));
        profileData.setOwnerName(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(encodedBytes[176] + 1, encodedBytes[91], -encodedBytes[11])));
        profileData.setLine2(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(encodedBytes[23], encodedBytes[47], -encodedBytes[11])));
        profileData.setCountry(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(140, encodedBytes[38], 37)));
        profileData.setPhone(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(encodedBytes[53] - 1, -encodedBytes[43], 53)));
        profileData.setEmail(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(seed + 4, encodedBytes[47], -encodedBytes[11])));
        profileData.setNickname(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(150, -encodedBytes[6], 37)));
        // optBoolean yields false when the key is missing or its value can't be read as a boolean,
        // so enabled and preferred always receive false or true, never null.
        profileData.setEnabled(Boolean.valueOf(addressJSON.optBoolean(decode(seed - 5, encodedBytes[17], encodedBytes[59]))));
        byte keyByte = encodedBytes[39];
        profileData
                .setLogin(CheckoutTextUtils.getJsonStringOrEmpty(addressJSON, decode(23, keyByte, keyByte | 0x2b)));
        profileData.setPreferred(Boolean.valueOf(addressJSON.optBoolean(decode(-encodedBytes[48], encodedBytes[2], encodedBytes[3] - 1))));
    }

    public static ExtendedProfile parse(final JSONObject jsonObject) throws JSONException {
        decode(75, 30, encodedBytes[39]);
        // Uses the same decode arguments as the array lookup in parseAddressArray; optJSONObject
        // returns null for a missing key or a non-object value, and that case throws instead of
        // returning an empty profile.
        JSONObject addressJSON = jsonObject.optJSONObject(decode(22, encodedBytes[2], encodedBytes[59]));
        if (addressJSON == null) {
            throw new JSONException(decode(encodedBytes[39], encodedBytes[120], encodedBytes[91]));
        }

        ExtendedProfile extendedProfile = new ExtendedProfile();
        fillAddress(extendedProfile, addressJSON);

        return extendedProfile;
    }
    
    public static StringArrayHolder parseAddressArray(final JSONObject jsonObject) throws JSONException {
    	decode(114, encodedBytes[75], encodedBytes[39]);
    	// getJSONArray throws for a missing key or a non-array value, while an empty array leads
    	// to the null return below.
    	JSONArray jsonArray = jsonObject.getJSONArray(decode(22, encodedBytes[2], encodedBytes[59]));
    	JSONObject addressObj = null;
    	
    	// Only the last item in the array is used.
		if (jsonArray != null && jsonArray.length() > 0) {
    		for (int i = 0; i < jsonArray.length(); i++) {
    			// Every element goes through getJSONObject, so a non-object anywhere in the array
    			// throws even though only the last one is kept.
    			addressObj = jsonArray.getJSONObject(i);
    		}
    	}		 

		if (addressObj != null) { 
        
			JSONObject addressJSON = addressObj;
			if (addressJSON == null) {
				throw new JSONException(decode(encodedBytes[39], encodedBytes[120], encodedBytes[91]));
			}
        
			StringArrayHolder addressArray = new StringArrayHolder();
			fillAddress(addressArray, addressJSON);
			byte offsetByte = encodedBytes[59];
			byte sizeByte = encodedBytes[2];
			JSONArray jsonArrayVal;
			// optJSONArray returns null when the key is missing or holds no array, which leaves
			// the values unset; otherwise each element is read with getString into an array of
			// equal length and order.
			jsonArrayVal = addressJSON.optJSONArray(decode(offsetByte, sizeByte, sizeByte | 0x20));
			if (jsonArrayVal != null)
			{
				final int valLen = jsonArrayVal.length();
				String[] vals = new String[valLen];
				for (int idx = 0; idx < valLen; idx++)
				{
					String val = jsonArrayVal.getString(idx);
					vals[idx] = val;
				}
				addressArray.setValues(vals);
			}
			return addressArray;
		} else {
			return null;
		}
	}

    /**
     * Delta table read by decode; each key is built from a run of consecutive entries, so changing
     * one entry changes every key whose run covers it.
     */
    private static final byte[] encodedBytes = { 116, 57, 5, 39, -3, 5, -9, -52, -3, 5, -9, -50, -3, 5, -9, -51, 12, 6, -7, 6, -2, 7, -54, 44, -11, 1, 6, 11, 5, -1, 4, 1, -19, 11, -41, 44, -11, 1, 2, 0, 2, 11, 4, -15, -1, -5, -6, 8, -29, 19, 12, -8, 18, 17, 17, 1, -14, -69, 33, 35, 0, -35, 35, 0, 14, -13, 14, 0, -83, 55, 18, 11, -12, -72, 51, 34, -14, 0, -2, 14, 1, -11, 6, -1, 5, -70, -13, -8, 7, -1, -9, 3, 35, 0, -68, 65, 3, 0, 14, -13, 14, 0, -83, 83, 2, -18, 0, 2, 14, 0, -83, 82, -13, 14, -3, -1, -1, 5, -14, -69, 13, -13, -11, 13, 1, -4, -1, -32, 19, 12, -8, 5, -7, 13, -7, -2, -1, 1, 1, -5, 20, -9, 8, -5, 3, 0, 14, -13, 14, 0, 1, -19, 19, -15, -21, 34, -3, 7, -13, 5, -11, 2, -34, 44, -11, 1, 35, 0, 14, -13, 14, 0, -83, 73, 10, -83, 78, 7, -9, 0 };

    /**
     * Added into the first decode argument of the email and enabled keys, so changing it moves
     * where decode starts reading for those two keys.
     */
    private static int seed = 133;

    /**
     * Builds anInt + 2 bytes: the first is 62 + length and each next one adds encodedBytes[166 - i
     * + m] to the previous, m counting from 0. For example, i = 100 with anInt = 3 gives 5 bytes
     * using entries 66 to 69. new String(res, 0) turns each byte's low 8 bits into one char.
     */
    private static String decode(int i, int anInt, int length) {
        byte[] bArr = encodedBytes;
        byte[] res = new byte[anInt + 2];
        int sum = 165 - i;
        int neg = 62 + length;
        int x = 0;
        while (true) {
            sum++;
            res[x++] = (byte) neg;
            if (x == res.length) break;
            neg = neg + bArr[sum];
        }
        return new String(res, 0).intern();
    }
}
