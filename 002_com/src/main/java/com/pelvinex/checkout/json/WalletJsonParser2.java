/*
 * Turns JSON objects and arrays into checkout model objects: details, form steps, consent records,
 * wallet sessions and items. Each object parser creates an empty model and copies a value through
 * its setter only when the key is present and not JSON null, so missing keys leave the model's
 * defaults. List parsers call the matching object parser for each element in order. Every key name
 * is rebuilt at run time by de from the dat table, with some arguments taken from sd or from dat
 * itself.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.model.ConsentRecord;
import com.pelvinex.checkout.model.DetailBase;
import com.pelvinex.checkout.model.DocumentType;
import com.pelvinex.checkout.model.FormStep;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.walletservices.external.common.AuxData;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.WalletSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public abstract class WalletJsonParser2 {
    /**
     * Combined with constants (sd | 32, sd & 1012, sd & 359, sd + 3) to form de arguments; at 217
     * these give 249, 208, 65 and 220.
     */
    private static int sd = 217;
    private static final byte[] dat = new byte[]{126,0,88,-26,11,3,2,-20,11,-37,31,2,-13,4,-3,3,15,15,-1,-16,11,-84,68,-7,6,1,-9,-3,-70,82,-7,-81,78,-17,15,-1,-16,-71,84,-23,9,7,-18,-71,77,-11,-72,50,3,-11,-13,-39,24,-28,-3,16,-16,-30,34,-14,4,-4,-33,33,1,-9,-25,17,10,-10,10,-3,4,-17,7,4,-19,0,39,4,-4,5,-5,2,-4,-1,10,-16,-7,14,-14,-4,15,-16,-18,35,-11,-13,10,4,-9,4,-4,5,-9,-28,16,12,-2,-12,4,-3,-39,25,32,-21,-19,34,-18,12,-1,-13,4,-3,-36,27,8,-1,-21,15,-13,-4,13,-33,-5,-11,-4,15,-16,-36,46,-19,11,-12,0,-21,-19,34,-18,12,-1,-13,4,-3,-39,25,1,-11,-6,7,4,-21,17,-13,4,-3,-13,11,-9,12,-22,4,-4,2,-18,12,-1,-13,4,-3,-45,42,-13,-1,2,-18,12,-1,-13,4,-3,-36,19,-1,1,5,-19,11,-1,-12,4,-3,2,-18,12,-1,-13,4,-3,-28,15,17,-6,10,1,-2,-15,5,-13,17,-13,4,-3,-39,25,14,-19,11,-12,2,-14,4,-4,-18,27,-8,11,3,2,-20,11,-32,35,-11,-13,3,-11,-13,15,-19,7,4,-45,25,-8,-44,35,-9,9,-2,-9,7,-9,-4,-19,25,-6,-8,7,1,-14,-4,9,-9,15,15,-1,-16,11,-84,68,-7,6,1,-9,-3,-70,82,-7,-81,78,-17,15,-1,-16,-71,84,-23,9,7,-18,-71,77,-11,-72,31,11,3,2,-20,11,11,-13,3,-11,-13,-39,24,-28,-16,11,2,-15,-8,0,-23,32,-5,5,-15,-7,-1,11,-33,33,-21,-18,20,-7,12,-14,-7};

    /**
     * Returns null for null input; every field is read as a string with getString.
     */
    public static DetailBase parseDetailBase(JSONObject dataOw) throws JSONException {
        if (dataOw == null) {
            return null;
        }
        DetailBase dataOw2 = new DetailBase();
        // With sd at 217, sd | 32 is 249, so de reads this key's deltas from dat[254] on.
        if(!dataOw.isNull(de(sd | 32, dat[107], dat[13]))){dataOw2.setCode(dataOw.getString(de(sd | 32, dat[107], dat[13])));}
        if(!dataOw.isNull(de(99, dat[41], dat[5]))){dataOw2.setName(dataOw.getString(de(99, dat[41], dat[5])));}
        if(!dataOw.isNull(de(264, dat[6], dat[4]))){dataOw2.setDescription(dataOw.getString(de(264, dat[6], dat[4])));}
        if(!dataOw.isNull(de(243, dat[5], -dat[42]))){dataOw2.setType(dataOw.getString(de(243, dat[5], -dat[42])));}
        if(!dataOw.isNull(de(123, dat[81], dat[5]))){dataOw2.setReference(dataOw.getString(de(123, dat[81], dat[5])));}
        if(!dataOw.isNull(de(sd & 1012, dat[40], dat[337]))){dataOw2.setStatus(dataOw.getString(de(sd & 1012, dat[40], dat[337])));}
        if(!dataOw.isNull(de(168, dat[126], dat[24]))){dataOw2.setKey(dataOw.getString(de(168, dat[126], dat[24])));}
        if(!dataOw.isNull(de(197, dat[126], dat[24]))){dataOw2.setValue(dataOw.getString(de(197, dat[126], dat[24])));}
        return dataOw2;
    }

    /**
     * Never returns null: a null or empty array gives an empty list. The cast throws
     * ClassCastException for any element that is not an object, JSON null included, so
     * parseFormStep's null check never receives list elements.
     */
    public static ArrayList<FormStep> parseFormStepList(JSONArray dataOw) throws JSONException{
        ArrayList<FormStep> items = new ArrayList<FormStep>();
        if (dataOw != null && dataOw.length() > 0){
            for(int count = 0; count < dataOw.length(); count++)
            {
                // count equals the list size at each step, so add(count, item) appends.
                items.add(count, parseFormStep((JSONObject)dataOw.get(count)));
            }
        }
        return items;
    }

    private static FormStep parseFormStep(JSONObject dataOw) throws JSONException {
        if (dataOw == null) {
            return null;
        }
        FormStep dataOw2 = new FormStep();
        if(!dataOw.isNull(de(179, dat[40], dat[24]))){dataOw2.setPrompt(dataOw.getString(de(179, dat[40], dat[24])));}
        if(!dataOw.isNull(de(139, dat[40], dat[13]))){dataOw2.setHint(dataOw.getString(de(139, dat[40], dat[13])));}
        if(!dataOw.isNull(de(231, dat[24], -dat[170]))){
            // Any exception from reading or mapping the input type is caught, and this parser
            // leaves the step's input type unset.
            try{ dataOw2.setInputType(InputType.fromName(dataOw.getString(de(231, dat[24], -dat[170])))); }
            catch(Exception e) {
                de(109, dat[4], -dat[124]); de(269, dat[181], dat[78]); e.getMessage();
            }
        }
        // A non-empty option array is appended to the list from getOptions rather than replacing
        // it, so that list must exist and accept additions; an empty array adds nothing.
        if(!dataOw.isNull(de(dat[18], dat[40], -dat[170]))){
            JSONArray array1 = dataOw.getJSONArray(de(dat[18], dat[40], -dat[170]));
            if(array1.length() > 0) {
                List<String> items = new ArrayList<String>();
                for (int c = 0; c < array1.length(); c++) {items.add(c, array1.getString(c));}
                dataOw2.getOptions().addAll(items);
            }
        }
        return dataOw2;
    }

    /**
     * Same contract as parseFormStepList: an empty list for null or empty input, and a
     * ClassCastException for elements that are not objects.
     */
    public static ArrayList<ConsentRecord> parseConsentRecordList(JSONArray dataOw) throws JSONException{
        ArrayList<ConsentRecord> items = new ArrayList<ConsentRecord>();
        if (dataOw != null && dataOw.length() > 0){
            for(int count = 0; count < dataOw.length(); count++)
            {
                items.add(count, parseConsentRecord((JSONObject)dataOw.get(count)));
            }
        }
        return items;
    }

    public static ConsentRecord parseConsentRecord(JSONObject dataOw) throws JSONException {
        if (dataOw == null) {
            return null;
        }
        ConsentRecord dataOw2 = new ConsentRecord();
        if(!dataOw.isNull(de(334, dat[1], dat[55]))){dataOw2.setDocumentId(dataOw.getString(de(334, dat[1], dat[55])));}
        if(!dataOw.isNull(de(240, dat[1], dat[5]))){
            // If DocumentType.fromValue rejects the value by throwing, the exception is swallowed
            // and the document type stays unset.
            try{ dataOw2.setDocumentType(DocumentType.fromValue(dataOw.getString(de(240, dat[1], dat[5])))); }
            catch(Exception e) {
                de(-dat[37], dat[5], dat[95]); de(dat[4], dat[95], dat[78]); e.getMessage();
            }
        }
        if(!dataOw.isNull(de(191, dat[5], dat[25]))){
            // The version is read as text and parsed with Float.valueOf, so "1.2" becomes 1.2f;
            // text that is not a number throws NumberFormatException, which is unchecked and
            // passes out of the method.
            dataOw2.setVersion(Float.valueOf(dataOw.getString(de(191, dat[5], dat[25]))).floatValue());}
        if(!dataOw.isNull(de(93, dat[5], dat[337]))){dataOw2.setUrl(dataOw.getString(de(93, dat[5], dat[337])));}
        if(!dataOw.isNull(de(161, dat[13], dat[4]))){dataOw2.setLocale(dataOw.getString(de(161, dat[13], dat[4])));}
        if(!dataOw.isNull(de(sd & 359, dat[5], dat[337]))){dataOw2.setText(dataOw.getString(de(sd & 359, dat[5], dat[337])));}
        if(!dataOw.isNull(de(314, dat[67], dat[13]))){
            // getLong throws JSONException when the value cannot be read as a long; the result is
            // boxed for the setter.
            dataOw2.setTimestamp(Long.valueOf(dataOw.getLong(de(314, dat[67], dat[13]))));}
        return dataOw2;
    }

    public static WalletSession parseWalletSession(JSONObject dataOw) throws JSONException {
        if (dataOw == null) {
            return null;
        }
        WalletSession dataOw2 = new WalletSession();
        if(!dataOw.isNull(de(224, dat[13], dat[89]))){dataOw2.setTransactionId(dataOw.getString(de(224, dat[13], dat[89])));}
        if(!dataOw.isNull(de(dat[47]-1, dat[132], -dat[115]))){dataOw2.setWalletId(dataOw.getString(de(dat[47]-1, dat[132], -dat[115])));}
        if(!dataOw.isNull(de(dat[44], dat[6], dat[16]))){
            // Width and height are read as ints and boxed; a value getInt cannot convert throws
            // JSONException out of the method.
            dataOw2.setPageWidth(Integer.valueOf(dataOw.getInt(de(dat[44], dat[6], dat[16]))));}
        if(!dataOw.isNull(de(dat[29], dat[25], dat[1]))){
            dataOw2.setPageHeight(Integer.valueOf(dataOw.getInt(de(dat[29], dat[25], dat[1]))));}
        if(!dataOw.isNull(de(151, dat[41], dat[126]))){dataOw2.setReturnUrl(dataOw.getString(de(151, dat[41], dat[126])));}
        if(!dataOw.isNull(de(sd + 3, dat[25], -dat[115]))){dataOw2.setProviderName(dataOw.getString(de(sd + 3, dat[25], -dat[115])));}
        if(!dataOw.isNull(de(sd + 3, dat[25], -dat[115]))){dataOw2.setProviderName(dataOw.getString(de(sd + 3, dat[25], -dat[115])));}
        return dataOw2;
    }

    /**
     * Unlike the other object parsers here, this one has no null guard, so the argument must be a
     * non-null JSONObject.
     */
    public static Item parseItem(JSONObject dataOw) throws JSONException {
        Item dataOw2 = new Item();
        if(!dataOw.isNull(de(131, dat[81], dat[337]))){dataOw2.setCode(dataOw.getString(de(131, dat[81], dat[337])));}
        // Any exception from reading or parsing the details sets AuxData.DEFAULT, so a bad details
        // value never fails the item; a missing one leaves details unset.
        try { if(!dataOw.isNull(de(86, dat[13], dat[337]))){dataOw2.setDetails(AuxData.parse(dataOw.getString(de(86, dat[13], dat[337]))));} } 
        catch(Exception e){ dataOw2.setDetails(AuxData.DEFAULT); }
        return dataOw2;
    }

    // Decodes a string of (m1 + 4) chars from the byte table, starting after offset o1 + 4.
    private static String de(int o1, int m1, int m2){
        byte[] bytes = new byte[m1 + 4];
        int c = -1; int target = bytes.length - 1; 
        // The first byte is 119 - m2 and each later byte adds the next dat entry plus 2, reading
        // from dat[o1 + 5] onward; for example, o1 = 86 with m1 = 0 yields 4 bytes using dat[91]
        // to dat[93].
        byte ch = (byte)(119 - m2); o1 = o1 + 4;
        while (true) {
            bytes[++c] = ch;
            if (c == target)
                return new String(bytes, 0).intern();
                // Byte addition wraps modulo 256.
                ch += dat[++o1] + 2;
        }
    }
}
