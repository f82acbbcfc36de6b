/*
 * Turns a checkout JSON envelope into Envelope and SessionState objects by walking nested objects
 * and arrays and copying each present field into a freshly built model. parseEnvelope is the entry
 * point. It hands a response object to WalletJsonParser3, or else parses the request tree through
 * parsePaymentInstrument, whose private helpers each handle one level of nesting. Every key name
 * is rebuilt at run time by decode from the shared static stringTable, and several numeric
 * arguments to decode are also read from that table. Each field is read only after isNull reports
 * it present and non-null, so absent keys leave model defaults untouched.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.session2.SessionState;
import com.pelvinex.checkout.service.Envelope;
import com.pelvinex.checkout.response.ResponseStatus;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.BillingInfo;
import com.pelvinex.checkout.walletservices.external.common.EntryList;
import com.pelvinex.checkout.walletservices.external.common.ItemCollection;
import com.pelvinex.checkout.walletservices.external.common.ItemList;
import com.pelvinex.checkout.walletservices.external.common.ItemsContainer;
import com.pelvinex.checkout.walletservices.external.common.ResultList;
import com.pelvinex.checkout.walletservices.external.common.Token;
import com.pelvinex.checkout.walletservices.external.common.WalletState;
import com.pelvinex.checkout.walletservices.external.common.WalletToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentJson {
    /**
     * Only read, never written here; masking it with a constant yields one of decode's arguments,
     * so changing it alters every key built from it.
     */
    private static int decodeKey = 223;
    /**
     * Holds both the per-character deltas that decode walks and many of the seed values passed to
     * decode, so editing any entry can change several key names at once.
     */
    private static final byte[] stringTable = {124, 75, 69, -33, 12, 8, 5, 2, 10, -2, -31, 49, 4, 10, 6, 3, -12, 13, 10, 11, 4, -10, 29, -7, -3, 14, 11, -27, 42, -4, -6, 19, -6, 6, 12, 5, -2, 10, -2, -31, 49, 4, 10, 6, 3, -12, 13, 10, 11, 4, -3, 18, -10, 10, -2, 18, 11, -44, 49, 4, -3, 8, 3, 24, 1, -10, 18, 1, -8, 16, -23, 39, 2, -4, 8, 8, -2, -23, 32, 17, 11, -2, 11, 3, 12, -49, 49, -6, 6, 2, -1, 7, 5, 7, 16, 9, -10, 4, -13, 24, 7, 7, 11, 4, 10, 4, 18, 5, -4, 18, -24, 2, -1, 10, 15, 2, 1, -6, 29, -38, 24, 17, -3, 17, 2, 5, -2, 3, 22, -28, 26, 6, 12, 5, -2, 10, -2, -8, 19, 2, 4, 4, 10, -9, -13, 38, -14, 24, 6, 3, -8, 7, 7, 11, 4, -10, 29, -7, -3, 14, 11, -44, 49, 4, 10, 6, 3, -12, 13, 10, 11, 4, 8, -3, 13, -10, 29, -7, -3, 14, 11, -27, 42, -4, -6, 6, 6, 0, 25, -4, 13, -31, 39, 2, -4, 8, 8, -2, -3, 18, -10, 10, -2, 18, 11, -28, 38, -14, 24, 6, 3, 2, 24, -14, 16, -2, 22, -12, 12};
    
    /**
     * The response and request/status branches are exclusive: when the response key is present,
     * the request and status are never read, even if they exist.
     */
    public static Envelope parseEnvelope(JSONObject json) throws JSONException {
        Envelope envelope = new Envelope();
        byte seed = stringTable[6];
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // falls through to the request branch.
        if (!json.isNull(decode(seed, seed | 128, stringTable[15]))) {
            JSONObject responseJson = null;
            seed = stringTable[6];
            JSONObject value = json.getJSONObject(decode(seed, seed | 128, stringTable[15]));
            if(value != null){
                responseJson = value;
            }
            // getJSONObject throws JSONException if the value is not an object, so a malformed
            // response aborts the whole parse instead of yielding a partial envelope.
            envelope.setResponse(WalletJsonParser3.parseWalletResponse(responseJson));
        } else {
            JSONObject requestJson;
            // The request and status are read independently, so an envelope may carry either one,
            // both, or neither.
            if (!json.isNull(decode(stringTable[6], 46, stringTable[5]))) {
                requestJson = json.getJSONObject(decode(stringTable[6], 46, stringTable[5]));
                if (requestJson != null) {
                    envelope.setRequest(parsePaymentInstrument(requestJson));
                }
            }

            if (!json.isNull(decode(stringTable[6], decodeKey & 994, stringTable[5]))) {
                // ResponseStatus.valueOf needs an exact, case-sensitive enum constant name and
                // throws IllegalArgumentException for any other string, which is not caught here.
                envelope.setStatus(ResponseStatus.valueOf(json.getString(decode(stringTable[6], decodeKey & 994, stringTable[5]))));
            }
        }

        return envelope;
    }

    /**
     * Builds a SessionState field by field; each nested object goes to its own helper, and any
     * field that is absent keeps the SessionState default, except billing, which is set
     * explicitly.
     */
    public static SessionState parsePaymentInstrument(JSONObject json) throws JSONException {
        SessionState state = new SessionState();
        byte seed = stringTable[7];
        if (!json.isNull(decode(seed, seed | 57, stringTable[69]))) {
            state.setStatus(json.getString(decode(seed, seed | 57, stringTable[69])));
        }

        seed = stringTable[8];
        // Billing is the only field given a value when missing: BillingInfo.UNSET is stored so
        // that absent and present-but-unknown cases reach setBilling on every call.
        if (json.isNull(decode(seed, seed | 197, stringTable[79]))) {
            state.setBilling(BillingInfo.UNSET);
        } else {
            seed = stringTable[8];
            state.setBilling(BillingInfo.fromValue(json.getString(decode(seed, seed | 197, stringTable[79]))));
        }

        seed = stringTable[6];
        if (!json.isNull(decode(seed, seed | 176, stringTable[79]))) {
            state.setEnabled(json.getBoolean(decode(seed, seed | 176, stringTable[79])));
        }

        // The profile and payment objects go to parseAddressInfo and parseBillingInfo, which look
        // up the same inner key name but build different container types.
        if (!json.isNull(decode(stringTable[187], -stringTable[129], stringTable[7]))) {
            state.setProfile(parseAddressInfo(json.getJSONObject(decode(stringTable[187], -stringTable[129], stringTable[7]))));
        }

        if (!json.isNull(decode(stringTable[64], stringTable[187], stringTable[31]))) {
            state.setPaymentInfo(parseBillingInfo(json.getJSONObject(decode(stringTable[64], stringTable[187], stringTable[31]))));
        }

        seed = stringTable[64];
        if (!json.isNull(decode(seed, seed | 150, stringTable[6]))) {
            state.setShipping(parseInstrumentWrapper(json.getJSONObject(decode(seed, seed | 150, stringTable[6]))));
        }

        // The reference is read through CheckoutTextUtils.getJsonStringOrEmpty rather than behind
        // an isNull check, so it is set on every call.
        state.setReference(CheckoutTextUtils.getJsonStringOrEmpty(json, decode(stringTable[8], 101, stringTable[31])));
        if (!json.isNull(decode(stringTable[114], 168, stringTable[95]))) {
            JSONObject detailJson = json.getJSONObject(decode(stringTable[114], 168, stringTable[95]));
            // A Detail is attached as soon as its key is present, even when neither inner field
            // exists, so callers can see an empty Detail rather than null.
            state.setDetail(new SessionState.Detail());
            if (detailJson != null) {
                seed = stringTable[69];
                if (!detailJson.isNull(decode(seed, seed | 69, stringTable[187]))) {
                    state.getDetail().setCode(detailJson.getString(decode(seed, seed | 69, stringTable[187])));
                }

                seed = stringTable[5];
                if (!detailJson.isNull(decode(seed, seed | 101, stringTable[79]))) {
                    // Unlike the code above it, the label uses optString, which returns a string
                    // instead of throwing when the value has another type.
                    state.getDetail().setLabel(detailJson.optString(decode(seed, seed | 101, stringTable[79])));
                }
            }
        }

        return state;
    }

    /**
     * Copies the enabled flag and an optional config object; the config key is rebuilt from
     * identical arguments at the check and at the read, so both refer to the same name.
     */
    private static WalletState parseAddressInfo(JSONObject json) throws JSONException {
        WalletState walletState = new WalletState();
        byte seed = stringTable[12];
        if (!json.isNull(decode(seed, seed | 115, stringTable[51]))) {
            walletState.setEnabled(json.getBoolean(decode(seed, seed | 115, stringTable[51])));
        }

        seed = stringTable[12];
        int configSeed = seed | 83;
        if (!json.isNull(decode(seed, configSeed, configSeed & 60))) {
            seed = stringTable[12];
            configSeed = seed | 83;
            walletState.setConfig(parseLineItemList(json.getJSONObject(decode(seed, configSeed, configSeed & 60))));
        }

        return walletState;
    }

    /**
     * Uses exactly the same decode arguments as the config lookup in parseAddressInfo, so both
     * read an inner object under one shared key name.
     */
    private static ItemsContainer parseBillingInfo(JSONObject json) throws JSONException {
        ItemsContainer container = new ItemsContainer();
        byte seed = stringTable[12];
        int entriesSeed = seed | 83;
        if (!json.isNull(decode(seed, entriesSeed, entriesSeed & 60))) {
            seed = stringTable[12];
            entriesSeed = seed | 83;
            container.setEntries(parseItemList(json.getJSONObject(decode(seed, entriesSeed, entriesSeed & 60))));
        }

        return container;
    }

    /**
     * Each array element must be a JSON object; getJSONObject throws on any other element and
     * abandons the rest of the list. An empty array leaves the list empty.
     */
    private static EntryList parseItemList(JSONObject json) throws JSONException {
        EntryList entryList = new EntryList();
        if (!json.isNull(decode(stringTable[17], decodeKey & 946, stringTable[15]))) {
            JSONArray entries = json.getJSONArray(decode(stringTable[17], decodeKey & 946, stringTable[15]));

            for(int i = 0; i < entries.length(); ++i) {
                entryList.getEntries().add(parseItem(entries.getJSONObject(i)));
            }
        }

        return entryList;
    }

    /**
     * Shares its key arguments with parseLineItem, so Token and WalletToken values come from the
     * same field name.
     */
    private static Token parseItem(JSONObject json) throws JSONException {
        Token token = new Token();
        if (!json.isNull(decode(stringTable[5], stringTable[1], stringTable[51]))) {
            token.setValue(json.getString(decode(stringTable[5], stringTable[1], stringTable[51])));
        }

        return token;
    }

    /**
     * Mirrors parseItemList with the same array key, but fills a ResultList with WalletToken
     * elements.
     */
    private static ResultList parseLineItemList(JSONObject json) throws JSONException {
        ResultList resultList = new ResultList();
        if (!json.isNull(decode(stringTable[17], decodeKey & 946, stringTable[15]))) {
            JSONArray items = json.getJSONArray(decode(stringTable[17], decodeKey & 946, stringTable[15]));

            for(int i = 0; i < items.length(); ++i) {
                resultList.getItems().add(parseLineItem(items.getJSONObject(i)));
            }
        }

        return resultList;
    }

    private static WalletToken parseLineItem(JSONObject json) throws JSONException {
        WalletToken walletToken = new WalletToken();
        if (!json.isNull(decode(stringTable[5], stringTable[1], stringTable[51]))) {
            walletToken.setToken(json.getString(decode(stringTable[5], stringTable[1], stringTable[51])));
        }

        return walletToken;
    }

    /**
     * The inner object is passed on as soon as its key is present, and parseInstruments then reads
     * the instrument array from it.
     */
    private static ItemCollection parseInstrumentWrapper(JSONObject json) throws JSONException {
        ItemCollection collection = new ItemCollection();
        if (!json.isNull(decode(stringTable[91], stringTable[79], stringTable[6]))) {
            JSONObject itemsJson = null;
            JSONObject value = json.getJSONObject(decode(stringTable[91], stringTable[79], stringTable[6]));
            if(value != null){
                itemsJson = value;
            }
            collection.setItems(parseInstruments(itemsJson));
        }

        return collection;
    }

    private static ItemList parseInstruments(JSONObject json) throws JSONException {
        ItemList itemList = new ItemList();
        byte seed = stringTable[5];
        if (!json.isNull(decode(seed, seed | 163, stringTable[6]))) {
            seed = stringTable[5];
            JSONArray items = json.getJSONArray(decode(seed, seed | 163, stringTable[6]));

            for(int i = 0; i < items.length(); ++i) {
                // Element parsing is delegated to WalletJsonParser2.parseItem, so the shape of
                // each instrument is defined there.
                itemList.getItems().add(WalletJsonParser2.parseItem(items.getJSONObject(i)));
            }
        }

        return itemList;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int lengthSeed, int index, int seed) {
        // The output length is 19 minus lengthSeed, and the first character is 117 minus seed;
        // every later character adds table[index] minus 5 to the one before, starting at table
        // position index plus 4.
        int length = 19 - lengthSeed;
        byte[] table = stringTable;
        int current = 117 - seed;
        index += 4;
        int position = 0;
        byte[] output = new byte[length];

        while(true) {
            // Only the low 8 bits of the running value are kept, so the sum may drift past a
            // byte's range without affecting later characters beyond that truncation.
            output[position++] = (byte)current;
            if (position == length) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to the char
                // of its unsigned value, and intern makes repeated decodes of one key return the
                // same instance.
                return (new String(output, 0)).intern();
            }

            current = current + table[index] - 5;
            ++index;
        }
    }
}
