package com.pelvinex.checkout.json;

import android.text.TextUtils;

import com.pelvinex.checkout.service.RequestAuth;
import com.pelvinex.checkout.service.ServiceResult;
import com.pelvinex.checkout.model.walletservices.external.common.VerificationStatus;
import com.pelvinex.checkout.walletservices.external.common.Contact;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.Reference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>Package:</b> com.pelvinex.checkout.json
 * </p>
 */
public final class WalletJsonParser extends WalletJsonParser2 {

    //--------------------
    // CONSTANTS
    //--------------------

    private static final byte[] ENCODED_KEYS = {20, -97, -110, 27, 18, 2, -19, -21, 6, 5, -11, 15, -21, 9, -8, -1, 40, -31, -21,
            13, -12, -2, -4, 14, -15, 46, -41, 3, -23, 1, 31, -21, -16, 1, -1, -1, -7, 12, 32, -46, 9, -3, 9, -20, -3,
            44, -43, -8, 1, 44, -39, 0, -4, -13, -1, 1, -7, 7, 50, 1, -7, 7, 48, 1, -7, 7, 49, -14, -8, 5, -8, 0, -9,
            52, -46, 9, -3, 15, -15, 7, 1, -5, 4, 0, -21, 9, -8, -1, 25, -35, 17, -21, -3, 0, 11, -14, 6, 20, -33, 41,
            -32, -19, 12, -9, -5, -2, 1, -7, 5, 36, -37, -2, -16, 11, -16, -2, 40, -29, -21, 6, 5, -11, 11, -1, -8, -13,
            -7, 0, -19, 12, 33, -51, -4, -1, -6, -3, 17, -13, 39, -46, 9, -3, -4, -2, -4, -13, -6, 13, -1, 3, 4, -10,
            27, -21, -14, 6, 11, -16, 1, -1, -1, -7, 12, 16, -35, 17, -21, -3, 0, -4, -1, -8, 10, 0, -19, 12, 33, -51,
            -4, -1, -21, -2, 13, -26, 10, 6, -11, -8, 30, -39, 7, 9, -9, -5, -2, 1, -7, 5, 36, -37, -2, -16, 11, -16,
            -2, 6, -9, -1, 7, 13, -26, 10, 6, -11, -8, 41, -39, -7, -3, 0, -5, 6, 6, -11, -8, 9, -15, -3, 2, -1, 30,
            -21, -14, 6, -3, -3, 3, -22, 7, -10, 3, -3, 17, -21, 13, 19, -36, 1, -9, 11, -7, 9, -4, 32, -46, 9, -3};
    /**
     * Not final, but read only while the KEY_ constants initialize. Changing it changes the
     * lengths and start values of several keys.
     */
    private static int keyShift = 22;

    /**
     * Static fields initialize in source order, so ENCODED_KEYS and keyShift must stay above every
     * KEY_ constant. Moved below, decode would see a null table and a keyShift of 0. Each key is
     * built once, when the class loads.
     */
    private static final String KEY_WALLET_RESPONSE = decode(ENCODED_KEYS[82], ENCODED_KEYS[57], ENCODED_KEYS[57] | 0x90);
    private static final String KEY_ORDER_DETAILS = decode(ENCODED_KEYS[29], ENCODED_KEYS[13], 204);

    private static final String KEY_NAME = decode(ENCODED_KEYS[172], ENCODED_KEYS[94], 144);
    private static final String KEY_LOCALE = decode(-ENCODED_KEYS[14], ENCODED_KEYS[94], 89);

    private static final String KEY_REGION = decode(ENCODED_KEYS[11], keyShift, 175);
    private static final String KEY_ACTIVE = decode(ENCODED_KEYS[94], -ENCODED_KEYS[7], 229);

    private static final String KEY_LOGIN = decode(ENCODED_KEYS[163], ENCODED_KEYS[163], 235);
    private static final String KEY_ENABLED = decode(ENCODED_KEYS[172], keyShift + 2, 137);

    private static final String KEY_CURRENCY = decode(ENCODED_KEYS[82], ENCODED_KEYS[19], -ENCODED_KEYS[110]);
    private static final String KEY_SHIPPING_METHOD = decode(ENCODED_KEYS[5], -ENCODED_KEYS[28], 98);
    private static final String KEY_SETTINGS = decode(ENCODED_KEYS[51], ENCODED_KEYS[27], 72);
    private static final String KEY_SESSION_KEY = decode(ENCODED_KEYS[27], keyShift + 2, -ENCODED_KEYS[28]);

    private static final String KEY_VERIFIED = decode(ENCODED_KEYS[94], ENCODED_KEYS[0], 113);
    private static final String KEY_REFERENCE = decode(ENCODED_KEYS[82], ENCODED_KEYS[0], ENCODED_KEYS[5]);
    private static final String KEY_MESSAGE = decode(ENCODED_KEYS[13], ENCODED_KEYS[163], ENCODED_KEYS[11]);

    private static final String KEY_PRODUCT = decode(ENCODED_KEYS[57], ENCODED_KEYS[13], 177);
    private static final String KEY_DETAILS = decode(ENCODED_KEYS[172], keyShift, 168);
    private static final String KEY_PROFILE = decode(ENCODED_KEYS[82], -ENCODED_KEYS[28], 187);

    private static final String KEY_CODE = decode(ENCODED_KEYS[19], ENCODED_KEYS[37], 164);
    private static final String KEY_DESCRIPTION = decode(ENCODED_KEYS[23], ENCODED_KEYS[51], ENCODED_KEYS[15]);

    private static final String KEY_COUNTRY = decode(ENCODED_KEYS[29], ENCODED_KEYS[8], 236);
    private static final String KEY_ADDRESS = decode(-ENCODED_KEYS[14], ENCODED_KEYS[13], 128);
    private static final String KEY_NICKNAME = decode(-ENCODED_KEYS[14], ENCODED_KEYS[13], 220);
    private static final String KEY_ZIP = decode(ENCODED_KEYS[57], keyShift, keyShift | 0x28);

    private static final String KEY_PHONE = decode(ENCODED_KEYS[19], ENCODED_KEYS[19], ENCODED_KEYS[58]);
    private static final String KEY_EMAIL = decode(ENCODED_KEYS[19], ENCODED_KEYS[19], 58);
    private static final String KEY_CITY = decode(ENCODED_KEYS[19], ENCODED_KEYS[19], keyShift | 0x20);
    private static final String KEY_STATE = decode(ENCODED_KEYS[23], keyShift, keyShift | 0x61);
    private static final String KEY_PREFERRED = decode(ENCODED_KEYS[19], ENCODED_KEYS[13], 200);

    private static final String KEY_ITEMS = decode(ENCODED_KEYS[94], keyShift, 122);

    //-------------------------------------------------------------------------
    //
    //      External Parsing
    //
    //-------------------------------------------------------------------------
    public static ServiceResult parseServiceResult(JSONObject data) throws JSONException {
        // A null input gives null, not an empty result.
        if (data == null) {
            return null;
        }
        ServiceResult payload = new ServiceResult();
        // The wallet response wins. Order details are read only when that key is absent or JSON
        // null. If neither is present, the result is empty but not null.
        if (!data.isNull(KEY_WALLET_RESPONSE)) {
            payload.setRequest(WalletJsonParser3.parseWalletResponse(data.getJSONObject(KEY_WALLET_RESPONSE)));
        } else if (!data.isNull(KEY_ORDER_DETAILS)) {
            // No card list is passed, so the profile can only come from the embedded object, never
            // from findMatchingCard.
            payload.setPayload(parseCard(data.getJSONObject(KEY_ORDER_DETAILS), null));
        }
        return payload;
    }

    //-------------------------------------------------------------------------
    //
    //      Parsing
    //
    //-------------------------------------------------------------------------
    public static OrderDetails parseCard(JSONObject data, ArrayList<ExtendedProfile> cards) throws JSONException {
        // Every field is optional: a key that is absent or JSON null leaves its setter uncalled. A
        // value of the wrong type makes getString or getBoolean throw JSONException.
        OrderDetails info = new OrderDetails();
        if (!data.isNull(KEY_NAME)) {
            info.setName(data.getString(KEY_NAME));
        }
        if (!data.isNull(KEY_LOCALE)) {
            info.setDescription(data.getString(KEY_LOCALE));
        }
        if (!data.isNull(KEY_REGION)) {
            info.setStatus(data.getString(KEY_REGION));
        }
        if (!data.isNull(KEY_ACTIVE)) {
            info.setActive(data.getBoolean(KEY_ACTIVE));
        }
        if (!data.isNull(KEY_LOGIN)) {
            info.setOrderId(data.getString(KEY_LOGIN));
        }
        if (!data.isNull(KEY_ENABLED)) {
            info.setReady(data.getBoolean(KEY_ENABLED));
        }
        if (!data.isNull(KEY_CURRENCY)) {
            info.setCurrency(data.getString(KEY_CURRENCY));
        }
        if (!data.isNull(KEY_SHIPPING_METHOD)) {
            info.setShippingMethod(data.getString(KEY_SHIPPING_METHOD));
        }
        if (!data.isNull(KEY_SETTINGS)) {
            // valueOf throws IllegalArgumentException for an unknown name. That is not a
            // JSONException, so it passes callers that catch only JSONException.
            info.setSettings(VerificationStatus.valueOf(data.getString(KEY_SETTINGS)));
        }
        if (!data.isNull(KEY_VERIFIED)) {
            info.setVerified(data.getBoolean(KEY_VERIFIED));
        }
        if (!data.isNull(KEY_SESSION_KEY)) {
            info.setSessionKey(data.getString(KEY_SESSION_KEY));
        }
        if (!data.isNull(KEY_MESSAGE)) {
            info.setMessage(data.getString(KEY_MESSAGE));
        }
        if (!data.isNull(KEY_REFERENCE)) {
            info.setReference(parseBillingAddress(data.getJSONObject(KEY_REFERENCE)));
        }
        if (!data.isNull(KEY_PRODUCT)) {
            info.setProduct(parseItem(data.getJSONObject(KEY_PRODUCT)));
        }
        if (!data.isNull(KEY_DETAILS)) {
            info.setDetails(parseCardList(data.getJSONObject(KEY_DETAILS)));
        }
        if (!data.isNull(KEY_PROFILE)) {
            info.setProfile(parseCardInfo(data.getJSONObject(KEY_PROFILE)));
            // A non-empty shipping method overwrites the embedded profile's login, so it agrees
            // with the lookup key used below.
            if (!TextUtils.isEmpty(info.getShippingMethod())) {
                info.getProfile().setLogin(info.getShippingMethod());
            }
        }
        // Fallback only when there is no embedded profile and the shipping method is non-empty.
        // The profile stays null if no card matches.
        if (info.getProfile() == null && info.getShippingMethod() != null && info.getShippingMethod().length() > 0) {
            info.setProfile(findMatchingCard(info.getShippingMethod(), cards));
        }
        return info;
    }

    /**
     * Returns the first card whose login equals shippingMethod exactly, case included. Returns
     * null for a null list or no match. A card with a null login never matches, because equals is
     * called on shippingMethod.
     */
    private static ExtendedProfile findMatchingCard(String shippingMethod, ArrayList<ExtendedProfile> cards) {
        ExtendedProfile result = null;
        if (cards == null) {
            return result;
        }
        for (ExtendedProfile card : cards) {
            if (shippingMethod.equals(card.getLogin())) {
                result = card;
                break;
            }
        }
        return result;
    }

    private static Reference parseBillingAddress(JSONObject data) throws JSONException {
        Reference info = new Reference();
        if (!data.isNull(KEY_CODE)) {
            info.setCode(data.getString(KEY_CODE));
        }
        if (!data.isNull(KEY_DESCRIPTION)) {
            info.setDescription(data.getString(KEY_DESCRIPTION));
        }
        return info;
    }
    //-------------------------------------------------------------------------
    //
    //      Parsing
    //
    //-------------------------------------------------------------------------
    public static ExtendedProfile parseCardInfo(JSONObject data) throws JSONException {
        ExtendedProfile info = new ExtendedProfile();
        if (!data.isNull(KEY_NAME)) {
            info.setName(data.getString(KEY_NAME));
        }
        if (!data.isNull(KEY_NICKNAME)) {
            info.setNickname(data.getString(KEY_NICKNAME));
        }
        if (!data.isNull(KEY_PHONE)) {
            info.setPhone(data.getString(KEY_PHONE));
        }
        if (!data.isNull(KEY_EMAIL)) {
            info.setEmail(data.getString(KEY_EMAIL));
        }
        if (!data.isNull(KEY_CITY)) {
            info.setCity(data.getString(KEY_CITY));
        }
        if (!data.isNull(KEY_STATE)) {
            info.setState(data.getString(KEY_STATE));
        }
        if (!data.isNull(KEY_COUNTRY)) {
            info.setCountry(data.getString(KEY_COUNTRY));
        }
        if (!data.isNull(KEY_ADDRESS)) {
            info.setLine1(data.getString(KEY_ADDRESS));
        }
        if (!data.isNull(KEY_ZIP)) {
            info.setPostalCode(data.getString(KEY_ZIP));
        }
        if (!data.isNull(KEY_PREFERRED)) {
            info.setPreferred(Boolean.valueOf(data.getString(KEY_PREFERRED)));
        }
        if (!data.isNull(KEY_LOGIN)) {
            info.setLogin(data.getString(KEY_LOGIN));
        }
        if (!data.isNull(KEY_ENABLED)) {
            info.setEnabled(data.getBoolean(KEY_ENABLED));
        }
        // Unlike parseCard, a missing or null status falls back to VerificationStatus.NOT_VERIFIED, so the
        // parsed profile always has a status.
        if (!data.isNull(KEY_SETTINGS)) {
            info.setSettings(VerificationStatus.valueOf(data.getString(KEY_SETTINGS)));
        } else {
            info.setSettings(VerificationStatus.NOT_VERIFIED);
        }
        if (!data.isNull(KEY_ACTIVE)) {
            info.setActive(data.getBoolean(KEY_ACTIVE));
        }
        return info;
    }

    /**
     * Returns an empty list when the items key is absent, null or an empty array. Parsed items are
     * appended to the list returned by getItems, which must be non-null for a new DetailList.
     */
    private static OrderDetails.DetailList parseCardList(JSONObject data) throws JSONException {
        OrderDetails.DetailList list = new OrderDetails.DetailList();
        if (!data.isNull(KEY_ITEMS)) {
            JSONArray items = data.getJSONArray(KEY_ITEMS);
            if (items.length() > 0) {
                List wrapper = list.getItems();
                for (int i = 0; i < items.length(); i++) {
                    // An element that is not an object makes getJSONObject throw, which aborts the
                    // whole parse.
                    JSONObject object = items.getJSONObject(i);
                    if (object != null) {
                        wrapper.add(parseWalletSession(object));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Values are stored as given, with no null or empty checks.
     */
    public static RequestAuth buildRequestAuth(String token, Contact user, String secret) {
        RequestAuth payload = new RequestAuth();
        payload.setUser(token);
        payload.setConnection(user);
        payload.setSecret(secret);
        return payload;
    }

    // Rebuilds a key string from the encoded table.
    private static String decode(int lengthBase, int valueBase, int offset) {
        byte[] data = ENCODED_KEYS;
        int value = 121 - valueBase;
        int length = 18 - lengthBase;
        offset += 4;
        int pos = 0;
        byte[] out = new byte[length];
        while (true) {
            out[pos] = (byte) value;
            pos++;
            offset++;
            if (pos == length) {
                // The high-byte constructor maps each byte to a char from 0 to 255 without any
                // charset. intern() lets equal keys share one instance.
                return new String(out, 0).intern();
            }
            value = value - data[offset] - 2;
        }
    }
}
