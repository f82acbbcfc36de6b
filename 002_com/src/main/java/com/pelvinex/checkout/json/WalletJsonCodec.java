package com.pelvinex.checkout.json;

import android.os.Debug;
import android.text.TextUtils;

import com.pelvinex.checkout.model.CheckoutPayload;
import com.pelvinex.checkout.model.DetailBase;
import com.pelvinex.checkout.model.FormField;
import com.pelvinex.checkout.model.LoginOutcome;
import com.pelvinex.checkout.model.LoginResponse;
import com.pelvinex.checkout.payment.Delivery;
import com.pelvinex.checkout.utils.CheckoutTextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <b>Package:</b> com.pelvinex.checkout.json
 * </p>
 */
public final class WalletJsonCodec extends WalletJsonParser2 {

    //--------------------
    // CONSTANTS
    //--------------------
    private static final byte[] ENCODED_KEYS = {96, 34, -37, -61, -12, -4, -3, 19, -12, -50, 22, -1, -10, -3, 12, -5, 2, 79, -72,
            -4, 79, -70, 3, -8, 10, -12, 18, -18, 16, 32, -26, -9, 7, 26, -34, 9, -1, -4, 29, -18, -13, 4, 2, 2, -4, 15,
            70, -1, 20, 18, -35, 17, -13, 0, 12, -5, 2, 35, -28, -9, 0, 8, 27, -17, -13, 1, 11, -5, 2, 38, -26, 18, 31,
            -40, -5, 3, -6, 49, -36, 9, -8, -33, 20, 32, -43, 2, -5, 16, -18, 5, -1, 20, 18, -35, 17, -13, 0, 12, -5, 2,
            38, -26, -3, 17, -13, 0, 12, -5, 2, 44, -43, 12, 0, -16, 18, -8, -5, 34, -27, -5, 4, 16, -1, -3, 17, -13, 0,
            12, -5, 2, 27, -16, -18, 5, -16, 18, -8, -5, 44, -26, 3, 15, -12, 42, -26, 7, 43, -36, 8, -10, 1, 8, -8, 8,
            3, 18, -26, 5, 7, -8, 0, 20, -18, 0, 3, -16, -16, 0, 15, -12, 83, -69, 6, -7, -2, 8, 2, 69, -83, 6, 80, -79,
            16, -16, 0, 15, 70, -85, 22, -10, -8, 17, 70, -78, 10, 71, -34, -36, 8, -10, 1, 8, -8, 8, 3, 19, -32, 20,
            -18, 0, 3, 84, -25, 27, -2, 13, 3, -10, 8, -12, -4, -3, 19, -12, 39, -28, -9, 0, -11, 2, -5, 16, -18, 5, -4,
            8, -12, 1, 10, -6};
    /**
     * Must stay above the KEY_ constants: static fields initialize in source order, and decode
     * reads this value while they are built.
     */
    private static int keyShift = 123;

    private static final String KEY_ID = decode(ENCODED_KEYS[1], keyShift & 0x1dd, ENCODED_KEYS[16]);
    private static final String KEY_LOCALE = decode(ENCODED_KEYS[224], 173, ENCODED_KEYS[65]);
    private static final String KEY_CURRENCY = decode(ENCODED_KEYS[146], 100, ENCODED_KEYS[28]);
    private static final String KEY_AMOUNT = decode(ENCODED_KEYS[109], ENCODED_KEYS[48], ENCODED_KEYS[35]);

    private static final String KEY_NOTE = decode(ENCODED_KEYS[69], 132, ENCODED_KEYS[41]);
    private static final String KEY_MEMO = decode(ENCODED_KEYS[69], ENCODED_KEYS[69] | 0x49, ENCODED_KEYS[41]);
    private static final String KEY_ITEMS = decode(-ENCODED_KEYS[73], ENCODED_KEYS[45], ENCODED_KEYS[48]);
    private static final String KEY_TITLE = decode(ENCODED_KEYS[109], 94, ENCODED_KEYS[53]);

    private static final String KEY_CHALLENGES = decode(ENCODED_KEYS[57], ENCODED_KEYS[57] | 0x98, ENCODED_KEYS[16]);
    private static final String KEY_TERMS = decode(ENCODED_KEYS[224], 163, ENCODED_KEYS[65]);
    private static final String KEY_LABEL = decode(-ENCODED_KEYS[2], 144, ENCODED_KEYS[16]);
    private static final String KEY_OUTCOME = decode(ENCODED_KEYS[109], keyShift & 0x1ce, ENCODED_KEYS[16]);

    private static final String KEY_HINT = decode(ENCODED_KEYS[109], 230, ENCODED_KEYS[48]);

    private static final String KEY_Settings = decode(ENCODED_KEYS[146], ENCODED_KEYS[172], ENCODED_KEYS[26]);
    private static final String KEY_LEVEL = decode(-ENCODED_KEYS[73], 153, ENCODED_KEYS[1]);
    private static final String KEY_FORMAT = decode(ENCODED_KEYS[146], ENCODED_KEYS[53], ENCODED_KEYS[26]);
    private static final String KEY_VERSION = decode(ENCODED_KEYS[224], keyShift - 2, ENCODED_KEYS[28]);

    static {
        new ArrayList<>();
        new ArrayList<>();
    }

    /**
     * The reply text of a step-up attempt, read the same way as parseCheckout.
     */
    public static Delivery parseDelivery(String data) {
        return parseCheckout(data);
    }

    //-------------------------------------------------------------------------
    //
    //      Parsing Checkout
    //
    //-------------------------------------------------------------------------
    public static Delivery parseCheckout(String data){
        Delivery result = null;
        // Unparseable text, or a JSONException from ResponseParser.parse, gives null. The exception is
        // not rethrown.
        try { result = ResponseParser.parse(new JSONObject(data)); }
        catch(JSONException e) {
            if (Debug.isDebuggerConnected()) {
                decode(ENCODED_KEYS[66], 225, keyShift & 0xb4);
                e.getLocalizedMessage();
            }
        }
        return result;
    }

    //-------------------------------------------------------------------------
    //
    //      External Parsing
    //
    //-------------------------------------------------------------------------
    public static LoginResponse parseLoginResponse(JSONObject data) throws JSONException {
        LoginResponse response = new LoginResponse();
        // A null input gives null.
        if (data == null ) { return null; }
        if (!data.isNull(KEY_OUTCOME)) {
            // An unknown outcome name is caught here and leaves the outcome unset, instead of
            // failing the parse.
            try { response.setOutcome(LoginOutcome.valueOf(data.getString(KEY_OUTCOME))); }
            catch (Exception e) {
                decode(ENCODED_KEYS[53], ENCODED_KEYS[177], -ENCODED_KEYS[2]);
                e.getMessage();
            }
        }
        DetailBase base = parseDetailBase(data);
        if (base != null) {
            response.setCode(base.getCode());
            response.setName(base.getName());
            response.setDescription(base.getDescription());
            response.setKey(base.getKey());
            response.setStatus(base.getStatus());
        }
        if (!data.isNull(KEY_CHALLENGES)) {
            JSONArray challenges = data.getJSONArray(KEY_CHALLENGES);
            // Array entries are appended after the lists copied from the base. getChallenges and
            // getTerms must return non-null lists at this point.
            response.getChallenges().addAll(parseFormStepList(challenges));
        }
        if (!data.isNull(KEY_TERMS)) {
            JSONArray terms = data.getJSONArray(KEY_TERMS);
            response.getTerms().addAll(parseConsentRecordList(terms));
        }
        return response;
    }

    public static JSONObject toJson(CheckoutPayload object) throws JSONException {
        if (object == null) return null;
        JSONObject data = new JSONObject();
        String v;
        // Null and empty strings are left out, so those keys are absent from the output.
        if (!TextUtils.isEmpty(v = object.getCode())) data.put(KEY_ID, v);
        if (!TextUtils.isEmpty(v = object.getName())) data.put(KEY_LOCALE, v);
        if (!TextUtils.isEmpty(v = object.getStatus())) data.put(KEY_CURRENCY, v);
        if (!TextUtils.isEmpty(v = object.getDescription())) data.put(KEY_AMOUNT, v);
        if (!TextUtils.isEmpty(v = object.getKey())) data.put(KEY_NOTE, v);
        if (!TextUtils.isEmpty(v = object.getValue())) data.put(KEY_MEMO, v);
        ArrayList<FormField> items = object.getItems();
        if (!CheckoutTextUtils.isNullOrEmpty(items)) {
            data.put(KEY_ITEMS,new JSONArray(items));
            // Replaces the array put on the previous line under the same key, so the output holds
            // the label and hint objects.
            JSONArray itemArray = itemsToJson(items);
            data.put(KEY_ITEMS, itemArray);
        }
        // Always written. With org.json, a null title removes the key instead of storing a null.
        data.put(KEY_TITLE, object.getTitle());
        if (object.getRequest() != null) {
            JSONObject requestObject = new JSONObject();
            // When a request is present, its mode, level, format and version must all be non-null,
            // or this throws NullPointerException.
            requestObject.put(KEY_Settings, object.getRequest().getFlow().name());
            requestObject.put(KEY_LEVEL, object.getRequest().getChannel().name());
            requestObject.put(KEY_FORMAT, object.getRequest().getPlatform().getLabel());
            requestObject.put(KEY_VERSION, object.getRequest().getAudience().getLabel());
            data.put(KEY_Settings, requestObject);
        }
        return data;
    }

    /**
     * One object per field, holding only label and hint. A null label or hint leaves that key out.
     */
    private static JSONArray itemsToJson(ArrayList<FormField> object) throws JSONException {
        JSONArray data = new JSONArray();
        for(FormField item : object) {
            JSONObject jsObj = new JSONObject();
            jsObj.put(KEY_LABEL, item.getLabel());
            jsObj.put(KEY_HINT, item.getHint());
            data.put(jsObj);
        }
        return data;
    }

    // Rebuilds a key string from the encoded table.
    private static String decode(int lengthBase, int offsetBase, int valueBase) {
        byte[] table = ENCODED_KEYS;
        int length = 50 - lengthBase;
        int value = 117 - valueBase;
        int index = 234 - offsetBase;
        int pos = 0;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            byte step = table[index];
            pos++;
            index++;
            value = value - step + 1;
        }
    }
}
