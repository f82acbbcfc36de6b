/*
 * Serialises a Receipt or a RequestAuth into a JSONObject of the same outer shape. That shape is
 * an identifier, an optional nested object, and a text entry written last. BaseInfo and Contact
 * are expanded inline. A Contact may also carry an Item, and both share toAddressJson for their
 * Reference. Keys come from decodeString. Identical argument triples give identical keys, so the
 * receipt id and the user share a key, and the payload and the connection share a key.
 */
package com.pelvinex.checkout.json;

import com.pelvinex.checkout.service.Receipt;
import com.pelvinex.checkout.service.RequestAuth;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.walletservices.external.common.BaseInfo;
import com.pelvinex.checkout.walletservices.external.common.Contact;
import com.pelvinex.checkout.walletservices.external.common.Item;
import com.pelvinex.checkout.walletservices.external.common.Reference;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletJsonWriter {
    private static final byte[] encodedTable;
    /**
     * Passed to decodeString only as the n2 argument of the name key, which is shared by BaseInfo
     * and Contact.
     */
    private static int seed;

    public static JSONObject toJson(final Receipt receipt) throws JSONException {
        if (receipt == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // Blankness is taken before anything is written, and it decides which key the last put in
        // this method uses.
        boolean z = CheckoutTextUtils.isBlank(receipt.getDescription());
        if (!CheckoutTextUtils.isBlank(receipt.getReceiptId())) {
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[13], 166, WalletJsonWriter.encodedTable[138]), receipt.getReceiptId());
        }
        if (receipt.getPayload() != null) {
            BaseInfo baseInfo;
            JSONObject payloadJson;
            if ((baseInfo = receipt.getPayload()) == null) {
                payloadJson = null;
            } else {
                JSONObject infoJson = new JSONObject();
                // The id and the value are only null-checked, while the name and the type are
                // skipped when CheckoutTextUtils.isBlank reports them blank.
                if (baseInfo.getId() != null) {
                    infoJson.put(decodeString(WalletJsonWriter.encodedTable[80], 58, WalletJsonWriter.encodedTable[138]), baseInfo.getId());
                }
                if (!CheckoutTextUtils.isBlank(baseInfo.getName())) {
                    infoJson.put(decodeString(WalletJsonWriter.encodedTable[80], WalletJsonWriter.seed, WalletJsonWriter.encodedTable[100]), baseInfo.getName());
                }
                if (baseInfo.getReference() != null) {
                    // The reference is nested through toAddressJson, which may return an empty
                    // object when both of its fields are blank.
                    infoJson.put(decodeString(WalletJsonWriter.encodedTable[9], 179, WalletJsonWriter.encodedTable[129]), toAddressJson(baseInfo.getReference()));
                }
                if (!CheckoutTextUtils.isBlank(baseInfo.getType())) {
                    infoJson.put(decodeString(WalletJsonWriter.encodedTable[128], WalletJsonWriter.encodedTable[50], WalletJsonWriter.encodedTable[11]), baseInfo.getType());
                }
                if (baseInfo.getValue() != null) {
                    infoJson.put(decodeString(WalletJsonWriter.encodedTable[129], WalletJsonWriter.encodedTable[27], WalletJsonWriter.encodedTable[40]), baseInfo.getValue());
                }
                payloadJson = infoJson;
            }
            // The same arguments appear in toJsonAux for the connection, so the payload and the
            // connection are stored under one key name.
            jsonObject.put(decodeString(-WalletJsonWriter.encodedTable[57], WalletJsonWriter.encodedTable[96], WalletJsonWriter.encodedTable[33]), payloadJson);
        }
        if (z) {
            // org.json's put with a null value removes any mapping for that name instead of
            // storing JSON null. So a blank description leaves this key out.
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[80], WalletJsonWriter.encodedTable[80] | 0x92, WalletJsonWriter.encodedTable[33]), (Object)null);
        }
        else {
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[5], WalletJsonWriter.encodedTable[5] | 0x54, WalletJsonWriter.encodedTable[5]), receipt.getDescription());
        }
        return jsonObject;
    }

    /**
     * Mirrors toJson. The user takes the receipt id's key, and the secret is handled exactly like
     * the description. The Contact adds a label and an optional nested Item.
     */
    public static JSONObject toJsonAux(final RequestAuth requestAuth) throws JSONException {
        if (requestAuth == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        boolean z = CheckoutTextUtils.isBlank(requestAuth.getSecret());
        if (!CheckoutTextUtils.isBlank(requestAuth.getUser())) {
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[13], 166, WalletJsonWriter.encodedTable[138]), requestAuth.getUser());
        }
        if (requestAuth.getConnection() != null) {
            Contact contact;
            JSONObject connectionJson;
            if ((contact = requestAuth.getConnection()) == null) {
                connectionJson = null;
            } else {
                JSONObject contactJson = new JSONObject();
                // Unlike the BaseInfo id, a Contact id is blank-checked, so an empty id is omitted
                // here.
                if (!CheckoutTextUtils.isBlank(contact.getId())) {
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[80], 58, WalletJsonWriter.encodedTable[138]), contact.getId());
                }
                if (!CheckoutTextUtils.isBlank(contact.getName())) {
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[80], WalletJsonWriter.seed, WalletJsonWriter.encodedTable[100]), contact.getName());
                }
                if (!CheckoutTextUtils.isBlank(contact.getLabel())) {
                    // The label key has no counterpart in BaseInfo; only Contact writes it.
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[33], WalletJsonWriter.encodedTable[33] | 0x83, WalletJsonWriter.encodedTable[9]), contact.getLabel());
                }
                if (contact.getReference() != null) {
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[9], 179, WalletJsonWriter.encodedTable[129]), toAddressJson(contact.getReference()));
                }
                if (contact.getItem() != null) {
                    // The key is decoded before the item is read, and the item's fields are nested
                    // under it as their own object.
                    String itemKey = decodeString(-WalletJsonWriter.encodedTable[57], 45, WalletJsonWriter.encodedTable[27]);
                    Item item;
                    JSONObject itemJson;
                    if ((item = contact.getItem()) == null) {
                        itemJson = null;
                    } else {
                        JSONObject itemFields = new JSONObject();
                        if (!CheckoutTextUtils.isBlank(item.getName())) {
                            itemFields.put(decodeString(WalletJsonWriter.encodedTable[128], 93, WalletJsonWriter.encodedTable[13]), item.getName());
                        }
                        if (item.getValue() != null) {
                            // The item value is only null-checked, like the BaseInfo value.
                            itemFields.put(decodeString(WalletJsonWriter.encodedTable[128], WalletJsonWriter.encodedTable[0], WalletJsonWriter.encodedTable[138]), item.getValue());
                        }
                        itemJson = itemFields;
                    }
                    contactJson.put(itemKey, itemJson);
                }
                if (!CheckoutTextUtils.isBlank(contact.getType())) {
                    // The type and value keys reuse the BaseInfo argument triples, so they match
                    // the keys toJson writes.
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[128], WalletJsonWriter.encodedTable[50], WalletJsonWriter.encodedTable[11]), contact.getType());
                }
                if (contact.getValue() != null) {
                    contactJson.put(decodeString(WalletJsonWriter.encodedTable[129], WalletJsonWriter.encodedTable[27], WalletJsonWriter.encodedTable[40]), contact.getValue());
                }
                connectionJson = contactJson;
            }
            jsonObject.put(decodeString(-WalletJsonWriter.encodedTable[57], WalletJsonWriter.encodedTable[96], WalletJsonWriter.encodedTable[33]), connectionJson);
        }
        if (z) {
            // As in toJson, a blank secret removes this mapping rather than writing JSON null.
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[80], WalletJsonWriter.encodedTable[80] | 0x92, WalletJsonWriter.encodedTable[33]), (Object)null);
        }
        else {
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[5], WalletJsonWriter.encodedTable[5] | 0x54, WalletJsonWriter.encodedTable[5]), requestAuth.getSecret());
        }
        return jsonObject;
    }

    /**
     * Writes only the code and the description that are not blank. Both callers null-check the
     * Reference first, so the null return is a guard only.
     */
    private static JSONObject toAddressJson(final Reference reference) throws JSONException {
        if (reference == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        if (!CheckoutTextUtils.isBlank(reference.getCode())) {
            jsonObject.put(decodeString(WalletJsonWriter.encodedTable[19], WalletJsonWriter.encodedTable[73], WalletJsonWriter.encodedTable[19]), reference.getCode());
        }
        if (!CheckoutTextUtils.isBlank(reference.getDescription())) {
            jsonObject.put(decodeString(24, 182, WalletJsonWriter.encodedTable[80]), reference.getDescription());
        }
        return jsonObject;
    }

    /**
     * Builds 17 - n3 bytes, starting at n + 97. Each later byte is the previous one minus
     * encodedTable[n5] minus 3, where n5 starts at 186 - n2. For example, n2 = 166 with n3 = 10
     * builds 7 bytes from entries 20 to 25. An n3 of 17 gives an empty array, so array[0] throws;
     * an n3 above 17 throws NegativeArraySizeException.
     */
    private static String decodeString(final int n, final int n2, final int n3) {
        int n4 = n + 97;
        int n5 = 186 - n2;
        int n6 = 0;
        final int n7 = 17 - n3;
        final byte[] array = new byte[n7];
        int n8 = n7 - 1;
        while (true) {
            array[n6] = (byte)n4;
            if (n6 == n8) {
                break;
            }
            n4 = n4 - WalletJsonWriter.encodedTable[n5++] - 3;
            ++n6;
        }
        // The hibyte 0 constructor maps bytes to unsigned chars, and intern shares one instance
        // per key.
        return new String(array, 0).intern();
    }

    static {
        encodedTable = new byte[] { 109, 34, 113, -80, 17, 1, -20, -22, 5, 4, -12, 14, -22, 8, -9, -2, 39, -32, -22, 12, -8, -9, 12, -12, -9, 40, -30, 6, -21, 50, -42, -6, -3, 0, -8, 4, 35, -38, -3, -17, 10, -17, -3, 0, -8, 6, 49, 0, -8, 6, 47, 0, -8, 6, 48, -5, -3, -15, -9, 4, -9, 35, -42, 5, 8, -6, -16, -15, -9, 4, -9, -1, -10, 51, -47, 8, -4, -1, -20, 11, 13, -40, 6, 8, 10, -15, 5, 19, -34, 40, -33, -20, 11, -1, -20, 11, 31, -51, 14, -16, 7, -10, -6, -3, 0, -8, 4, 35, -38, -3, -17, 10, -17, -3, 39, -30, -9, -14, -8, -2, -7, -4, 16, -14, 38, -47, 8, -4, 2, 3, -11, 26, -22, -15, 5, -5, -2, -9, 9, -22, -3, 12, -27, 9, 5, -12, -9, 29, -40, 6, 8, 5, -10, -2, 6, 12, -27, 9, 5, -12, -9, 40, -40, -8, -4, -1, -6, 5, 5, -12, -9, 8, -16, -4, 1, -2, 29, -22, -15, 5, -4, -4, 2, -23, 6, -11, -4, 16, -22, 12, 18, -37, 0, -10, 10, -8, 8, -5, 31, -47, 8, -4 };
        WalletJsonWriter.seed = 102;
    }
}
