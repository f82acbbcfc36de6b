/*
 * Builds the JSON request body for a PaymentRequest. toJson copies each non-null top-level field
 * under its own key, and hands nested values (wallet context, profile, payment info, shipping, 3DS
 * setup, name/value params) to private helpers that return a JSONObject or JSONArray and call one
 * another down the tree. No key appears as literal text: every key is rebuilt at runtime by decode
 * from the DATA table, given a start value, a table offset and a length. Most optional fields are
 * left out when null or empty rather than written as JSON null, and the two client-info constants
 * are added on every call.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.service.PaymentRequest;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.CheckoutContext;
import com.pelvinex.checkout.walletservices.external.common.EntryList;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.ItemCollection;
import com.pelvinex.checkout.walletservices.external.common.ItemList;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.NvPair;
import com.pelvinex.checkout.walletservices.external.common.NvPairs;
import com.pelvinex.checkout.walletservices.external.common.ResultList;
import com.pelvinex.checkout.walletservices.external.common.ThreeDSSetup;
import com.pelvinex.checkout.walletservices.external.common.Token;
import com.pelvinex.checkout.walletservices.external.common.WalletState;
import com.pelvinex.checkout.walletservices.external.common.WalletToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a {@link PaymentRequest} and turns it into a JSONObject
 *
 */
public final class PaymentRequestJson {
    /**
     * Byte table read by decode: the entries after a key's start position are the steps added to a
     * running character value. Several entries are also passed as decode arguments elsewhere in
     * this class, so changing any byte can change more than one key.
     */
    private static final byte[] DATA = {51, 113, -128, 87, -3, 7, -17, 13, 4, -1, 16, -27, 29, -15, 17, 9, 5, 2, -1, 7,
            -5, -34, 46, 1, 7, 3, 0, -15, 10, 7, 8, 1, -13, 26, -10, -6, 11, 8, -30, 39, -7, -9, 16, 10, -36, 19, 10,
            11, -9, 3, 9, 2, -5, 7, -5, -34, 46, 1, 7, 3, 0, -15, 10, 7, 8, 1, -6, 15, -13, 7, -5, 15, 8, -32, 21, 14,
            6, -14, 16, 3, -41, 29, -6, 15, -13, 7, -5, 15, 8, -47, 46, 1, -6, 5, 0, 21, -2, -13, 15, -2, -11, 13, -26,
            36, -1, -7, 5, 5, -5, -26, 29, -9, 3, 9, 2, -5, 7, -5, -29, 27, 15, -8, 10, -1, 7, -5, 3, 16, -14, 17, -7,
            9, 6, -9, 8, 1, 14, 8, -5, 8, 0, 9, -52, 46, -9, 3, 0, 19, -12, -14, 39, -7, -9, -13, 19, 4, -4, -7, 15,
            -39, 29, -11, 14, -6, -11, 3, 1, 15, -11, 11, -9, 4, -32, 32, 13, 2, -33, -3, 4, 2, 4, 13, 6, -13, 1, -16,
            21, 4, 4, 8, 1, 7, 0, 19, -12, -32, 50, -15, 15, -8, 14, -1, 2, -5, 0, 19, -31, 23, 3, 9, 2, -5, 7, -5, 4,
            -17, 20, -3, 7, -17, 13, 7, 12, -14, 14, 8, -5, 8, -17, 25, -11, 4, 4, 8, 1, -13, 26, -10, -6, 11, 8, -47,
            46, 1, 7, 3, 0, -15, 10, 7, 8, 1, 19, -15, 11, 8, -31, 30, 8, -1, -13, 4, -10, 12, -11, 2, -31, 17, -16, 36,
            19, -9, 15, -15, -10, 12, -11, 2, -31, 17, 2, 20, 17, 3, -3, 5, -12, 3, 15, -39, 29, -13, 26, -10, -6, 11,
            8, -30, 39, -7, -9, -19, 13, 11, -14, 4, 2, 4, 13, 6, -47, 32, 15, -11, 5, 7, -6, 15, -22, -11, 12, -16, 5,
            35, -1, 9, 13, -13, 26, -10, -6, 11, 8, -47, 52, -1, 2, -11, 11, -9, 24, 20, -1, 2, -11, 11, -9, 24, -52,
            46, -9, 3, -1, 21, -17, 13, -5, 19, -15, 9, -2, 12, -14, 20, 0, 3, -3, 0, -39, 31, 21, -17, 7, -5, 15, 2,
            -7, 9};
    /**
     * Not final and never reassigned in this class; it only feeds decode arguments such as
     * keyShift + 1 and keyShift & 0x3be, so changing it would change every key derived from it.
     */
    private static int keyShift = 207;

    /**
     * Turns a {@link PaymentRequest} into a JSONObject
     *
     * @param request The {@link PaymentRequest}
     * @return a JSONObject
     * @throws JSONException
     */
    public static JSONObject toJson(PaymentRequest request) throws JSONException {
        // The request must be non-null: a null request fails at the first getter with a
        // NullPointerException. A field is put only when its getter returns non-null, so an absent
        // field produces no key at all.
        final JSONObject requestObject = new JSONObject();

        if (request.getMerchantId() != null) {
            requestObject.put(
                decode(DATA[67], 219, DATA[76]),
                request.getMerchantId());
        }
        if (request.getStatus() != null) {
            requestObject.put(
                decode(DATA[14], keyShift + 1, DATA[222]),
                request.getStatus());
        }
        if (request.getCurrency() != null) {
            requestObject.put(
                decode(DATA[222], 306, DATA[75]),
                request.getCurrency());
        }
        if (request.getAmount() != null) {
            requestObject.put(
                decode(DATA[17], DATA[369], DATA[15]),
                request.getAmount());
        }
        if (request.getLocale() != null) {
            // The same seed supplies both the start value and, through seed | 0x8c, the offset, so
            // editing DATA[45] moves both the first character and the read position of this key.
            int seed = DATA[45] - 1;
            requestObject.put(
                decode(seed, seed | 0x8c, DATA[16]),
                request.getLocale());
        }
        if (request.getDeviceId() != null) {
            requestObject
                .put(decode(DATA[45], 368, DATA[17]), request.getDeviceId());
        }
        if (request.getCancelUrl() != null) {
            requestObject
                .put(decode(DATA[45], 144, DATA[26]), request.getCancelUrl());
        }
        if (request.getCallId() != null) {
            byte seed = DATA[25];
            requestObject.put(
                decode(seed, seed | 0x94, DATA[16]),
                request.getCallId());
        }
        if (request.getTransactionId() != null) {
            requestObject.put(
                decode(DATA[76], 364, DATA[16]),
                request.getTransactionId());
        }
        if (request.getSessionId() != null) {
            byte seed = DATA[222];
            requestObject.put(
                decode(seed, seed, DATA[23]),
                request.getSessionId());
        }
        if (request.getReturnUrl() != null) {
            requestObject.put(
                decode(DATA[45] - 1, 261, DATA[7]), request.getReturnUrl());
        }
        if (request.getClientId() != null) {
            requestObject.put(
                decode(DATA[25], 246, DATA[30]),
                request.getClientId());
        }
        if (request.getTokenValue() != null) {
            requestObject.put(
                decode(DATA[75], DATA[3], DATA[8]),
                request.getTokenValue());
        }
        if (request.getWallet() != null) {
            requestObject.put(
                decode(DATA[222], 290, DATA[36]),
                walletToJson(request.getWallet()));
        }
        if (request.getParams() != null) {
            requestObject.put(
                decode(DATA[17], DATA[15], DATA[5]),
                nvPairsToJson(request.getParams()));
        }
        // Added without any null check and after all request fields, so every request carries the
        // client info even when all other fields are absent.
        requestObject
            .put(decode(DATA[8], 120, DATA[30]),
                ApiConstants.CLIENT_INFO);
        requestObject
            .put(decode(DATA[17], DATA[26], DATA[8]),
                ApiConstants.CLIENT_INFO_EXTRA);
        return requestObject;
    }

    /**
     * Caller guarantees wallet is non-null. Each present part is serialised by its own helper,
     * except billing, which is stored as the string returned by its toString instead of as a
     * nested object.
     */
    private static JSONObject walletToJson(CheckoutContext wallet) throws JSONException {
        final JSONObject walletObject = new JSONObject();

        if (wallet.getSessionToken() != null) {
            byte seed = DATA[8];
            walletObject.put(
                decode(seed, seed | 0x111, DATA[75]),
                wallet.getSessionToken());
        }
        if (wallet.getBilling() != null) {
            walletObject.put(
                decode(DATA[25], DATA[216], DATA[76]),
                wallet.getBilling().toString());
        }
        if (wallet.getProfile() != null) {
            walletObject.put(
                decode(DATA[45] - 1, 324, DATA[10]),
                profileToJson(wallet.getProfile()));
        }
        if (wallet.getPaymentInfo() != null) {
            byte seed = DATA[23];
            walletObject.put(
                decode(seed, seed | 0x164, DATA[67]),
                paymentToJson(wallet.getPaymentInfo()));
        }
        if (wallet.getShipping() != null) {
            // The offset is keyShift & 0x3b9, which is 207 & 953 = 137.
            walletObject.put(
                decode(DATA[67], keyShift & 0x3b9, DATA[67]),
                shippingToJson(wallet.getShipping()));
        }
        if (wallet.getThreeDSSetup() != null) {
            walletObject.put(
                decode(DATA[45], 98, DATA[15]),
                threeDSSetupToJson(wallet.getThreeDSSetup()));
        }
        return walletObject;
    }

    private static JSONObject profileToJson(WalletState profile) throws JSONException {
        final JSONObject profileObject = new JSONObject();

        // Enabled is written unconditionally, so the profile object is never empty even when
        // config is missing.
        profileObject.put(
            decode(DATA[17], 172, DATA[222]), profile.getEnabled());

        if (profile.getConfig() != null) {
            byte seed = DATA[26];
            profileObject.put(
                decode(seed, seed | 0xc2, DATA[222]),
                configToJson(profile.getConfig()));
        }
        return profileObject;
    }

    private static JSONObject paymentToJson(ItemsContainer paymentInfo)
        throws JSONException {
        final JSONObject paymentObject = new JSONObject();

        // The decode arguments are the same as those profileToJson uses for config, so entries
        // here and config there appear under the same key name.
        if (paymentInfo.getEntries() != null) {
            byte seed = DATA[26];
            paymentObject.put(
                decode(seed, seed | 0xc2, DATA[222]),
                entryListToJson(paymentInfo.getEntries()));
        }
        return paymentObject;
    }

    private static JSONObject shippingToJson(ItemCollection shipping) throws JSONException {
        final JSONObject tSOObject = new JSONObject();

        // Type is skipped when null or empty, but required is always written.
        if (shipping.getType() != null && shipping.getType().length() > 0) {
            tSOObject
                .put(decode(DATA[67], DATA[22] - 1, DATA[222]),
                    shipping.getType());
        }
        byte seed = DATA[26];
        tSOObject.put(
            decode(seed, seed | 0x43, DATA[216]), shipping.getRequired());

        if (shipping.getItems() != null) {
            tSOObject.put(decode(DATA[67], 340, DATA[15]),
                itemListToJson(shipping.getItems()));
        }
        return tSOObject;
    }

    private static JSONObject threeDSSetupToJson(ThreeDSSetup threeDSSetup)
        throws JSONException {
        final JSONObject threeDSObject = new JSONObject();
        // toJson's caller already filters null, so this branch only matters to other callers; for
        // null the result is an empty object.
        if (threeDSSetup != null) {
            threeDSObject.put(
                decode(DATA[45], 110, DATA[28]),
                threeDSSetup.isThreeDSActive());
        }
        return threeDSObject;
    }

    private static JSONObject entryListToJson(EntryList list) throws JSONException {
        final JSONObject entryObject = new JSONObject();
        // The offset is keyShift & 0x3be = 207 & 958 = 142. configToJson passes identical
        // arguments, so token lists from entries and from config share one key name.
        if (!CheckoutTextUtils.isNullOrEmpty(list.getEntries())) {
            entryObject.put(decode(DATA[14], keyShift & 0x3be, DATA[25]),
                tokensToJsonArray(list.getEntries()));
        }
        return entryObject;
    }

    private static JSONObject itemListToJson(ItemList list) throws JSONException {
        final JSONObject itemListObject = new JSONObject();
        // A null or empty item list yields an empty object with no key, not an empty array.
        if (list.getItems() != null && list.getItems().size() > 0) {
            itemListObject.put(
                decode(DATA[67], 81, DATA[30]),
                itemsToJsonArray(list.getItems()));
        }
        return itemListObject;
    }

    private static JSONObject configToJson(ResultList config) throws JSONException {
        final JSONObject configObject = new JSONObject();

        if (config.getItems() != null && config.getItems().size() > 0) {
            configObject.put(
                decode(DATA[14], keyShift & 0x3be, DATA[25]),
                walletTokensToJsonArray(config.getItems()));
        }
        return configObject;
    }

    private static JSONObject nvPairsToJson(NvPairs params) throws JSONException {
        final JSONObject paramsObject = new JSONObject();
        // params.getNvPairs() must be non-null, since the loop in nvPairsToJsonArray iterates it
        // directly. The array is always written, and it is empty when there are no pairs.
        paramsObject.put(decode(DATA[7], 329, DATA[25]), nvPairsToJsonArray(params.getNvPairs()));
        return paramsObject;
    }

    private static JSONArray nvPairsToJsonArray(List<NvPair> pairs) throws JSONException {
        final JSONArray nvArray = new JSONArray();
        for (NvPair nvPair : pairs) {
            final JSONObject nvPairObject = new JSONObject();
            if (nvPair.getName() != null) {
                // Name and value keys use keyShift + 4 = 211 and keyShift & 0x177 = 71 as offsets.
                nvPairObject
                    .put(decode(DATA[7], keyShift + 4, DATA[23]),
                        nvPair.getName());
            }
            if (nvPair.getValue() != null) {
                nvPairObject
                    .put(decode(DATA[74], keyShift & 0x177, DATA[17]), nvPair.getValue());
            }
            // Each pair is appended even when both name and value are null, so the array length
            // always equals the input list size and order is kept.
            nvArray.put(nvPairObject);
        }
        return nvArray;
    }

    private static JSONArray tokensToJsonArray(ArrayList<Token> items)
        throws JSONException {
        final JSONArray tokensArray = new JSONArray();
        for (Token item : items) {
            final JSONObject itemObject = new JSONObject();
            if (item.getValue() != null) {
                // walletTokensToJsonArray uses the same decode arguments, so a Token value and a
                // WalletToken token are emitted under the same key name.
                itemObject.put(
                    decode(DATA[17], 236, DATA[30]),
                    item.getValue());
            }
            tokensArray.put(itemObject);
        }
        return tokensArray;
    }

    private static JSONArray walletTokensToJsonArray(ArrayList<WalletToken> items)
        throws JSONException {
        final JSONArray tokensArray = new JSONArray();
        for (WalletToken item : items) {
            final JSONObject itemObject = new JSONObject();
            if (item.getToken() != null) {
                itemObject.put(
                    decode(DATA[17], 236, DATA[30]),
                    item.getToken());
            }
            tokensArray.put(itemObject);
        }
        return tokensArray;
    }

    private static JSONArray itemsToJsonArray(ArrayList<Item> items)
        throws JSONException {
        final JSONArray itemsArray = new JSONArray();
        for (Item item : items) {
            final JSONObject itemObject = new JSONObject();
            if (item.getCode() != null && item.getCode().length() > 0) {
                itemObject
                    .put(decode(DATA[17], 180, DATA[76]),
                        item.getCode());
            }
            if (item.getDetails() != null) {
                // Details are stored as the string returned by toString, like billing in
                // walletToJson.
                byte seed = DATA[17];
                itemObject.put(
                    decode(seed, seed | 0xe0, DATA[16]),
                    item.getDetails().toString());
            }
            itemsArray.put(itemObject);
        }
        return itemsArray;
    }

    /**
     * Rebuilds an encoded JSON key from the byte table.
     */
    private static String decode(int value, int offset, int length) {
        // Trace: position starts at 371 - offset and is advanced before each read, so character k
        // (k ≥ 1) equals character k-1 plus DATA[371 - offset + k] minus 2, and the key has length
        // + 3 characters. Example: offset 144 starts position at 227 and takes the first step from
        // DATA[228]. The arguments must keep every read inside DATA, or an
        // ArrayIndexOutOfBoundsException is thrown.
        int position = 371 - offset;
        int index = 0;
        length += 3;
        byte[] data = DATA;
        value += 97;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[index] = (byte) value;
            position++;
            if (index == length) {
                // The hibyte constructor maps each byte b to char (b & 0xff) without any charset,
                // so characters wrap modulo 256. intern returns the pooled instance.
                return new String(out, 0).intern();
            }
            index++;
            value = value + data[position] - 2;
        }
    }
}
