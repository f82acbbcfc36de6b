/*
 * Builds a PaymentRequestData from a JSON response. parsePaymentRequestData copies an optional
 * nested object into a string parameter map. It then passes an embedded JSON string, or the input
 * itself, to populateFromJson. That method fills the five request fields either from a nested
 * wallet response via copyFields or from the flat ApiConstants keys. The other key names are
 * rebuilt at run time by de from sd and dat.
 */
package com.pelvinex.checkout.json;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.walletservices.external.common.CheckoutRequest;
import com.pelvinex.checkout.walletservices.external.common.RequestHeader;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public final class CheckoutJsonParser {
    private static int sd = 111;
    /**
     * de reads this array as a chain of deltas, and entries such as dat[6] and dat[33] also feed
     * de's arguments, so editing one entry can change several keys.
     */
    private static final byte[] dat = new byte[]{41,-52,104,115,27,-6,1,-1,11,-1,15,15,-1,-16,11,-84,68,-7,6,1,-9,-3,-70,82,-7,-81,78,-17,15,-1,-16,-71,84,-23,9,7,-18,-71,77,-11,-72,49,-16,15,-19,11,-11,9,3,-59,24,-28,27,17,-21,-15,12,-5,-3,-3,3,-16,-20,31,-21,17,-1,-4,-5,17,-21,-35,72,7,-6,-3,-80,11,-15};

    public static PaymentRequestData parsePaymentRequestData(JSONObject dataOw) throws JSONException {
        if (dataOw == null) {
            return null;
        }
        PaymentRequestData dataOw2 = new PaymentRequestData();
        if(!dataOw.isNull(de(dat[48], sd & 464, sd & 2))){
            ArrayMap<String,String> items = null;
            JSONObject jsonObject = dataOw.getJSONObject(de(dat[48], sd & 464, sd & 2));
            if (jsonObject != null) {
                items = new ArrayMap<String,String>();
                Iterator<String> stringIterator = jsonObject.keys();
                while (stringIterator.hasNext()) {
                    String value = stringIterator.next();
                    String val = jsonObject.getString(value);
                    items.put(value, val);
                }
            }
            dataOw2.setParameters(items);}
        if(!dataOw.isNull(de(dat[6]-1, -dat[13], dat[6]-1))){
            // The value is read as text and parsed again, so it must be a string holding a JSON
            // object, or a JSONException is thrown.
            JSONObject aux = new JSONObject(dataOw.getString(de(dat[6]-1, -dat[13], dat[6]-1)));
            de(sd & 24, dat[6]-1, dat[6]-1);
            populateFromJson(dataOw2, aux); }
        // This runs after the block above, so fields set here replace those taken from the
        // embedded string; populateFromJson checks the same key again, one level deeper.
        if(!dataOw.isNull(de(sd & 26, (sd & 26) + 3, -dat[33]))){
            populateFromJson(dataOw2, new JSONObject(dataOw.getString(de(sd & 26, (sd & 26) + 3, -dat[33])))); }
        else {
            // Here that key is absent at top level, so populateFromJson takes its flat-key branch
            // for this object.
            populateFromJson(dataOw2, dataOw); }
        return dataOw2;
    }

    private static void populateFromJson(PaymentRequestData dataOw2, JSONObject errObject) throws JSONException {
        if (!errObject.isNull(de(sd & 26, (sd & 26) + 3, -dat[33]))) {
            CheckoutRequest checkoutRequest = WalletJsonParser3.parseWalletResponse(new JSONObject(errObject.getString(de(sd & 26, (sd & 26) + 3, -dat[33]))));
            dataOw2.setErrorInfo(checkoutRequest);
            // Sets all five fields whatever the request holds, replacing any earlier values.
            copyFields(dataOw2, checkoutRequest);
        } else {
            // If getInt cannot read the status as an int, the exception is swallowed and the
            // earlier value stays.
            try { if (!errObject.isNull(ApiConstants.STATUS)) {
                dataOw2.setStatus(errObject.getInt(ApiConstants.STATUS));} }
            catch (JSONException e) { }
            if (!errObject.isNull(ApiConstants.SESSION_ID)) {
                dataOw2.setSessionId(errObject.getString(ApiConstants.SESSION_ID));}
            if (!errObject.isNull(ApiConstants.RESPONSE_HANDLER)) {
                // If valueOf throws for a name it does not match, the catch keeps the previous
                // handler.
                try { dataOw2.setResponseHandler(RequestHeader.valueOf(errObject.getString(ApiConstants.RESPONSE_HANDLER))); }
                catch (Exception e) { de(sd & 183, 58, dat[18]); e.getMessage(); }
            }
            if (!errObject.isNull(ApiConstants.TRANSACTION_ID)) {
                dataOw2.setTransactionId(errObject.getString(ApiConstants.TRANSACTION_ID));}
            if (!errObject.isNull(ApiConstants.CURRENCY)) {
                dataOw2.setCurrency(errObject.getString(ApiConstants.CURRENCY));}
        }
    }

    private static void copyFields(PaymentRequestData dataOw2, CheckoutRequest checkoutRequest) {
        dataOw2.setSessionId(checkoutRequest.getToken());
        dataOw2.setStatus(checkoutRequest.getVersion());
        dataOw2.setResponseHandler(checkoutRequest.getHeader());
        dataOw2.setTransactionId(checkoutRequest.getMerchantId());
        dataOw2.setCurrency(checkoutRequest.getSessionId());
    }

    // Decodes a string of (o1 + 4) chars from the byte table, starting after offset 67 - m1.
    private static String de(int o1, int m1, int m2){
        byte[] bytes = new byte[o1 + 4];
        int c = -1; int target = bytes.length - 1;
        // The first byte comes from m2 and each later one adds the next dat entry plus 2; with m1
        // = 10, reading starts at dat[58].
        byte ch = (byte)(2 * m2 + 68); m1 = 67 - m1;
        while (true) {
            bytes[++c] = ch;
            // The deprecated String(byte[], int) constructor sets each char's high byte to 0;
            // intern shares one instance per key.
            if (c == target) return new String(bytes, 0).intern();
            ch += dat[++m1] + 2;
        }
    }
}
