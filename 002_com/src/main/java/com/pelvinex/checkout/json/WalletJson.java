/*
 * Converts a validation reply into a ValidationResult and builds the request JSON sent to get one.
 * parseValidationResult either delegates a nested response object to WalletJsonParser3 or copies
 * name, text, warning, flag and credential fields, each only when present. buildRequestJson adds
 * order, login and value entries only when they are non-empty. As in the sibling parser, every key
 * is produced at run time by a local decode over this class's own stringTable.
 */
package com.pelvinex.checkout.json;

import android.text.TextUtils;

import com.pelvinex.checkout.service.ValidationResult;
import com.pelvinex.checkout.walletservices.external.common.Credentials;
import com.pelvinex.checkout.walletservices.external.common.ExtendedProfile;
import com.pelvinex.checkout.walletservices.external.common.ItemEntry;
import com.pelvinex.checkout.walletservices.external.common.OrderDetails;
import com.pelvinex.checkout.walletservices.external.common.PersonName;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletJson extends WalletJsonParser2 {
    /**
     * Only read; it feeds arithmetic that produces decode arguments for several keys, both in
     * parsing and in request building.
     */
    private static int decodeKey = 96;
    /**
     * Supplies both the deltas decode subtracts and many seed arguments, so one edited entry can
     * shift several key names.
     */
    private static final byte[] stringTable = {107, -16, 38, 12, 11, -11, 12, -1, 32, -16, 14, -30, -20, 18, -11, 30, -21, -11, 12, -1, 32, -16, -4, -16, -14, 8, 2, -4, 5, 1, -20, 10, -7, 0, 27, -20, -15, 2, 0, 0, -6, 13, 11, -11, 12, -1, 32, -16, 17, -48, -1, 3, 2, 3, 0, -53, 14, -18, -2, 13, 15, -28, 11, 2, -20, 14, 27, -38, -7, 14, -10, -7, 33, -20, -15, 2, 0, 0, -6, 13, 21, -20, -9, 4, 1, -18, 10, -19, -2, 45, -42, -7, 2, 45, -38, 1, -3, -12, 0, -51, 14, -18, -2, 13, 15, -28, 11, 2, -20, 14, 27, -38, -7, 14, -10, -7, 33, -20, -15, 2, 0, 0, -6, 13, 21, -20, -9, 4, 1, -18, 14, -25, 11, 7, -10, -7, 42, -38, -6, -2, 1, -4, 7, 7, -10, -7, 42, -28, -13, -7, 6, -7, 1, -8, 53, -45, 10, -2, 8, -11, 7, 38, -34, 1, -7, -11, 9, -7, 0, 14, 14, -20, -15, 34, -18, -25, 12, -4, 13, -4, 14, -25, 12, -4, 13, -4, 0, -5, -2, 18, -12, 40, -45, 10, -2, -10, 10, 23, -27, -21, 12, -15, 2, 0, 0, -6, 13, 17, -34, 18, -20, -2, 1, 14, -25, 11, 7, -10, -7, 31, -38, 8, 10, -3, -17, 29, 2, 5, 10, -2, -8, -1, 6, -6, 6, 37, -36, -1, -15, 12, -15, -1, 41, -28, 14, -18, -3, 10, 7, -12, 24, -22, -2, -8, -1, 6, -6, 6, 37, -36, -1, -15, 12, -15, -1, 14, -18, -3, 10, 7, -12, 27, -18, -25, 11, 7, -10, -7, 42, -38, -6, -2, 1, -4, 7, 7, -10, -7, 11, -11, 12, -1, 32, -16, 0, -20, -13, -5, 11, -10, 12, 0, -10, 10, 18, -18, -25, 11, 7, -10, -7, 47, -30, -20, 18};
    
    /**
     * A present response object excludes every other field: the else branch is skipped entirely,
     * leaving the result's other fields at their defaults.
     */
    public static ValidationResult parseValidationResult(JSONObject json) throws JSONException {
        decode(decodeKey - 2, stringTable[33], stringTable[26]);
        ValidationResult result = new ValidationResult();
        byte seed = stringTable[13];
        if (!json.isNull(decode(195, seed, seed | 36))) {
            JSONObject responseJson = null;
            seed = stringTable[13];
            JSONObject value = json.getJSONObject(decode(195, seed, seed | 36));
            if(value != null)
                responseJson = value;
            result.setRequest(WalletJsonParser3.parseWalletResponse(responseJson));
        } else {
            // A PersonName is attached whenever its key exists, even if neither first nor last is
            // present inside it.
            if (!json.isNull(decode(decodeKey| 143, stringTable[31], stringTable[154] - 1))) {
                JSONObject nameJson = json.getJSONObject(decode(decodeKey| 143, stringTable[31], stringTable[154] - 1));
                PersonName name = new PersonName();
                if (!nameJson.isNull(decode(143, stringTable[80], stringTable[191] - 1))) {
                    name.setFirst(nameJson.getString(decode(143, stringTable[80], stringTable[191] - 1)));
                }

                if (!nameJson.isNull(decode(181, -stringTable[251], stringTable[154] - 1))) {
                    name.setLast(nameJson.getString(decode(181, -stringTable[251], stringTable[154] - 1)));
                }

                result.setCustomerName(name);
            }

            if (!json.isNull(decode(190, 26, stringTable[242]))) {
                result.setSummary(json.getString(decode(190, 26, stringTable[242])));
            }

            if (!json.isNull(decode(297, stringTable[13], stringTable[242]))) {
                result.setDetail(json.getString(decode(297, stringTable[13], stringTable[242])));
            }

            // getJSONObject never returns null in org.json, so in practice the warning is always a
            // new ItemEntry once its key is present.
            if (!json.isNull(decode(260, stringTable[25], stringTable[154] - 1))) {
                ItemEntry warning;
                JSONObject warningJson = json.getJSONObject(decode(260, stringTable[25], stringTable[154] - 1));
                if (warningJson == null) {
                    warning = null;
                } else {
                    warning = new ItemEntry();
                    if (!warningJson.isNull(decode(81, stringTable[13], -stringTable[49]))) {
                        warning.setKey(warningJson.getString(decode(81, stringTable[13], -stringTable[49])));
                    }

                    if (!warningJson.isNull(decode(208, stringTable[80], stringTable[154] - 1))) {
                        // parseItem is the static helper inherited from WalletJsonParser2.
                        warning.setItem(parseItem(warningJson.getJSONObject(decode(208, stringTable[80], stringTable[154] - 1))));
                    }
                }

                result.setWarning(warning);
            }

            if (!json.isNull(decode(283, stringTable[48], 56))) {
                // getBoolean accepts a JSON boolean or the strings true/false in any case and
                // throws JSONException for anything else.
                result.setValid(json.getBoolean(decode(283, stringTable[48], 56)));
            }

            if (!json.isNull(decode(stringTable[235], stringTable[13], 56))) {
                result.setComplete(json.getBoolean(decode(stringTable[235], stringTable[13], 56)));
            }

            int messageSeed = -stringTable[12];
            if (!json.isNull(decode(153, messageSeed, messageSeed | 34))) {
                messageSeed = -stringTable[12];
                result.setMessage(json.getString(decode(153, messageSeed, messageSeed | 34)));
            }

            // The parsed Credentials object is stored through setError, not through a
            // credentials-named setter.
            if (!json.isNull(decode(stringTable[7], stringTable[80], 56))) {
                Credentials credentials;
                JSONObject credentialsJson = json.getJSONObject(decode(stringTable[7], stringTable[80], 56));
                if (credentialsJson == null) {
                    credentials = null;
                } else {
                    credentials = new Credentials();
                    if (!credentialsJson.isNull(decode(218, 26, stringTable[235]))) {
                        credentials.setUsername(credentialsJson.getString(decode(218, 26, stringTable[235])));
                    }

                    if (!credentialsJson.isNull(decode(175, -stringTable[131], stringTable[154] - 1))) {
                        credentials.setPassword(credentialsJson.getString(decode(175, -stringTable[131], stringTable[154] - 1)));
                    }
                }

                result.setError(credentials);
            }
        }

        byte endSeed = stringTable[33];
        decode(50, endSeed, endSeed);
        return result;
    }

    /**
     * Any of the three inputs may be null; each one only adds its entries when non-null and
     * non-empty, so an all-null call returns an empty object.
     */
    public static JSONObject buildRequestJson(OrderDetails order, ExtendedProfile profile, String value) throws JSONException {
        JSONObject request = new JSONObject();
        // The null check guards only order itself; getOrderId is then called and must return a
        // non-null string.
        if (order != null && order.getOrderId().length() > 0) {
            byte orderSeed = stringTable[41];
            request.put(decode(decodeKey| 29, orderSeed, orderSeed << 2), order.getOrderId());
        }

        if (profile != null && profile.getLogin().length() > 0) {
            request.put(decode(223, stringTable[60], 55), profile.getLogin());
        }

        if (!TextUtils.isEmpty(value)) {
            // The boolean true entry is written only together with the value, so its presence
            // always signals that a value follows.
            request.put(decode(stringTable[166], stringTable[51], stringTable[89]), true);
            int valueSeed = -stringTable[12];
            request.put(decode(164, valueSeed, valueSeed | 32), value);
        }

        return request;
    }

    // Rebuilds an obfuscated string from the byte table.
    private static String decode(int index, int lengthSeed, int seed) {
        // The length is 32 minus lengthSeed and the first character is seed plus 60; each later
        // character subtracts the next table byte and 1 from the previous one.
        int length = 32 - lengthSeed;
        byte[] table = stringTable;
        int current = seed + 60;
        index += 4;
        int position = 0;
        byte[] output = new byte[length];

        while(true) {
            // index is advanced before each write, so the first delta comes from table position
            // index plus 5, one past the starting offset.
            ++index;
            output[position++] = (byte)current;
            if (position == length) {
                // High byte 0 means each char is the unsigned byte value, and interning lets
                // repeated lookups share one String instance.
                return (new String(output, 0)).intern();
            }

            current = current - table[index] - 1;
        }
    }
}
