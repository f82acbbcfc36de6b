/*
 * Persists remembered-user state for the checkout SDK in one private SharedPreferences file. The
 * file name and every preference key are rebuilt at run time by decodeString from STRING_TABLE.
 * Callers go through the lazily created singleton, and every read and write first resolves the
 * preferences through SdkInitializer's application context. Some getters fall back to null, empty
 * or false when that context is missing, while the store and remove methods call edit() directly
 * and need it to be set. The refresh token is saved AES-encrypted, with its key stored separately
 * after KeystoreCrypto.encryptValue, and several methods also toggle DynamicButtonManager
 * visibility or delete cached button images.
 */
package com.pelvinex.checkout.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelvinex.checkout.analytics.DynamicButtonManager;
import com.pelvinex.checkout.analytics.SdkInitializer;
import com.pelvinex.checkout.imagecache.ButtonImageCache;
import com.pelvinex.checkout.utils.KeystoreCrypto;

import java.security.NoSuchAlgorithmException;

/**
 * Stores user data that is remembered in shared preferences.
 */
public class RememberedData {

    private static final String TAG = RememberedData.class.getSimpleName();
    public static final String BUNDLE_KEY = RememberedData.class.getSimpleName();
    public static final String REMEMBERED_DATA_PREFS = "RememberedData";
    public static final String REMEMBERED_USERNAME = "rememberedUsername";
    public static final String HAS_USER_EVER_AUTHENTICATED = "hasUserEverAuthenticated";
    public static final String HAS_USER_UNREMEMBERED = "hasUserUnremebered";
    public static final String DEVICE_LOCALE_COUNTRY = "deviceLocaleCountry";
    public static final String IS_FINGER_PRINT_ENABLED = "is_finger_print_enabled";
    public static final String USER_DISABLE_FINGER_PRINT = "user_disable_finger_print";
    public static final String ENCRYPTED_REFRESH_TOKEN = "encrypted_refresh_token";
    /**
     * Preference keys decoded once in the static initializer. They are public and non-final, so
     * assigning them elsewhere changes which entry getDeviceId, storeDeviceId and the
     * encrypted-key methods use.
     */
    public static String DEVICE_ID;
    public static String ENCRYPTED_KEY;
    private static RememberedData rememberedData;
    /**
     * Encoded table read by decodeString: each entry is a step added to the running character
     * value, and the key arguments choose the start index, the length and the first value.
     */
    private static final byte[] STRING_TABLE = {65, 95, -48, -36, 11, -9, 17, 9, -7, 6, -13, 1, -3, 21, -11, 3, 14,
            -11, 16, -9, -7, 23, -3, -2, -4, 11, 28, 22, -87, 28, -24, 0, 17, -46, 35, 19, -11, -4, 4, -26, 29, -40,
            -24, -5, 20, -28, 32, -12, 15, -43, 51, -15, 15, -47, 54, 1, -10, -1, 11, 8, -9, -4, 0, 21, -13, 1, 0, -12,
            15, -17, 7, 7, 12, -16, 3, 12, -5, -4, 9, 5, 7, -5, 0, 15, -17, 19, 4, -7, 7, 8, -5, 20, -28, 32, -12, 15,
            -27, 27, -26, 21, 10, -6, 10, -9, 5, 15, -11, 1, -40, -24, 21, 10, -6, 10, -9, 5, 15, -11, 1, -30, 31, 21,
            -17, 43, -5, -2, 19, -7, 7, -5, -69, 72, 8, -9, 8, -69, 86, -3, -77, 85, -16, 23, -15, -67, 70, 23, -9, -11,
            14, -2, -4, -65, 69, 7, -1, 0, 10, 6, 8, 1, -82, 68, 21, 1, 2, -3, 1, -76, 75, 6, -10, 8, 0, -67, 67, 15,
            -8, -66, 84, -11, 10, 4, 9, -11, 7, -5, -69, 75, 6, -10, 8, 0, -67, 75, -1, -68, 75, 13, -82, 75, 12, -81,
            85, 3, -3, 5, -11, 1, 32, -12, 15, -2, -11, 14, -6, -67, 72, 14, -1, 0, -75, 85, -9, -5, 19, -11, 1, -66,
            82, 4, -11, 3, 1, 15, -11, 11, -9, 4, 16, -81, 75, 12, -55, 21, 3, 14, -11, 16, -9, -70, 54, 29, -2, -4,
            11, -76, 28, -24, -11, 10, -6, 10, -9, 5, 15, -11, 1, -13, 32, -12, 15, -2, -11, 14, -6, 3, -3, 5, -11, -27,
            27, 20, -29, 29, 8, -16, 7, -29, -3, 3, 43, -11, 3, 12, -5, 3, 19, -11, -4, 4, -26, 29, 0, 17, -45, 43, -9,
            17, 9, -7, 6, -13, 1, -23, 28, 22, -61, -24, 43, -9, 17, 9, -7, 6, -13, 1, -66, 54, -3, -2, -4, 11, -44,
            28, -24, 53, 36, -16, 2, 4, 16, 2, 11, -9, 17, 9, -7, 6, -13, 1, -3, 14, -4, 22, 3, -3, 5, -11, -30, 43, -9,
            17, 9, -7, 6, -13, 1, -23, 28, 22, -61, -24, 3, -3, 5, -11, -17, 21, 3, 14, -11, 16, -9, -18, 29, -2, -4,
            11, 53, -19, 4, 13, 6, -9, 8, 1, -76, 28, -24, 71, 11, -9, 17, 9, -7, 6, -13, 1, -14, 29, -2, -4, 11, -5,
            20, -28, 32, -12, 15, -43, 51, -15, 15, -46, 37, 2, 11, -43, 54, 1, -10, -1, 11, 8, -9, -4, 0, 21, -13, 1,
            -33, 52, -33, 19, 19, 4, -35, 25, -16, 22, 3, 12, -36, 26, 15, -13, 7, -5, 15, 8, -49, 49, 2, -52, -24, 12,
            -18, 9, 5, 7, -5, 0, 15, -17, 19, 4, -7, 7, 8, -19, 8, 11, -11, 3, 12, -5, 1, 43, -5, -2, 19, -7, 7, -5,
            -69, 84, -11, 10, -6, 10, -9, 5, 15, -11, 1, -66, 87, 0, -12, 15, -80, 70, -1, 21, -17, -63, 72, 14, -1, 0,
            -75, 85, -9, -5, 19, -11, 1, -66, 82, 4, -11, 3, 1, 15, -11, 11, -9, 4, 16, 11, -5, -2, 19, 53, -19, 4, 13,
            6, -9, 8, 1, -76, 28, -24, 48, 35, -26, 36, -16, 7, -37, 45, -3, 10, 5, -7, 13, -10, 7, -38, 53, -19, 4, 13,
            6, -9, 8, 1, 3, -3, 5, -11, -14, 32, -12, 15, -40, 27, 20, -47, 37, 2, 11, -43, 54, 1, -10, -1, 11, 8, -9,
            -4, 0, 21, -13, 1, 3, -3, 5, -11, -14, 32, -12, 15, -27, 27, -26, 21, 10, -6, 10, -9, 5, 15, -11, 1, 20,
            17, 2, -9, 7, -5, -69, 72, 8, -9, 8, -69, 86, -3, -77, 85, -16, 23, -15, -67, 70, 23, -9, -11, 14, -2, -4,
            -65, 69, 7, -1, 0, 10, 6, 8, 1, -82, 68, 21, 1, 2, -3, 1, -76, 75, 6, -10, 8, 0, -67, 75, -1, -68, 75, 13,
            -75, 78, -81, 86, -10, -1, 15, -11, 43, -9, 17, 9, -7, 6, -13, 1, -66, 45, 28, 22, -87, 28, -24, 53, 36,
            -16, 2, 4, 16, 2, 3, 19, -11, -4, 4, -23, 37, -10, 0, 13, -5, -32, 46, 8, -5, 8, 0, 9, -5, 20, -28, 32, -12,
            15, -27, 27, 6, -11, 10, -6, -1, 5, 15, -11, 1, 35, -3, 5, -7, 7, -5, -69, 87, 0, -12, 15, -2, -11, 14, -6,
            -67, 75, 7, -76, 85, -9, -5, 19, -11, 1, -66, 82, 4, -11, 3, 1, 15, -11, 11, -9, 4, 16, -55};
    /**
     * Mixed into several decodeString arguments with |. Changing it changes the keys that are
     * produced, so entries written under the old keys can no longer be reached.
     */
    private static int decodeMask = 192;

    static {
        // Static initializers run in textual order, so this block must stay after STRING_TABLE and
        // decodeMask; placed above them it would read a null table and a zero mask.
        DEVICE_ID = decodeString(STRING_TABLE[682], decodeMask | 0x103, STRING_TABLE[6]);
        ENCRYPTED_KEY = decodeString(STRING_TABLE[131] + 1, 404, STRING_TABLE[18]);
    }

    private RememberedData() {

    }

    /**
     * Creates the single instance on the first call and returns it afterwards; the method has no
     * synchronization.
     */
    public static RememberedData getInstance() {
        if (rememberedData == null) {
            rememberedData = new RememberedData();
        }
        return rememberedData;
    }

    /**
     * Resolves the file on every call instead of caching it. It returns null while SdkInitializer
     * has no application context, and MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences getSharedPreferences() {
        SdkInitializer.getInstance();
        Context context = SdkInitializer.getAppContext();
        if (context != null) {
            return context.getSharedPreferences(
                    decodeString(STRING_TABLE[131], STRING_TABLE[131] | 0x234, STRING_TABLE[34]),
                    Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the context is missing, and an empty string when nothing was stored,
     * because the default passed is empty.
     */
    public String getRememberedUsername() {
        String username = null;
        if (getSharedPreferences() != null)
            username = getSharedPreferences().getString(
                    decodeString(STRING_TABLE[161], decodeMask | 0x128, STRING_TABLE[15]), "");
        decodeString(STRING_TABLE[50] - 1, 538, STRING_TABLE[46]);
        return username;
    }

    /**
     * TextUtils.isEmpty treats both the null and the empty results of getRememberedUsername as no
     * remembered user.
     */
    public boolean hasRememberedUsername() {
        if (!TextUtils.isEmpty(getRememberedUsername())) {
            return true;
        }
        return false;
    }

    /**
     * Shows the dynamic button, then in one editor removes and rewrites the username entry. It
     * also resets the flag that storeUserUnremembered sets, so remembering a user undoes an
     * earlier unremember. commit writes synchronously and its success result is returned.
     */
    public boolean setRememberedUsername(String rememberedUsername) {
        decodeString(-STRING_TABLE[53], STRING_TABLE[31], STRING_TABLE[31] | 0x22);
        decodeString(STRING_TABLE[27], 120, STRING_TABLE[34] - 1);
        DynamicButtonManager.getInstance().setButtonVisible(true);
        return getSharedPreferences().edit()
                .remove(decodeString(STRING_TABLE[161], decodeMask | 0x128, STRING_TABLE[15]))
                .putString(decodeString(STRING_TABLE[161], decodeMask | 0x128, STRING_TABLE[15]), rememberedUsername)
                .putBoolean(decodeString(STRING_TABLE[161], STRING_TABLE[6], STRING_TABLE[197]), false)
                .commit();
    }

    /**
     * Clears the username, the fingerprint-enabled flag and the user-disabled-fingerprint flag in
     * three separate commits. It then hides the dynamic button and deletes the cached button and
     * card-art images. Other entries remain, such as the refresh token, the encrypted key, the
     * authentication and unremembered flags and the device id.
     */
    public void removeRememberedData() {
        decodeString(-STRING_TABLE[440], 259, STRING_TABLE[50] - 1);
        getSharedPreferences().edit().remove(decodeString(STRING_TABLE[161], decodeMask | 0x128, STRING_TABLE[15]))
                .commit();
        getSharedPreferences().edit().remove(decodeString(-STRING_TABLE[515], 281, STRING_TABLE[72]))
                .commit();
        getSharedPreferences().edit().remove(decodeString(-STRING_TABLE[316], 680, STRING_TABLE[31]))
                .commit();
        decodeString(STRING_TABLE[31], STRING_TABLE[31] | 0x26f, STRING_TABLE[50] - 1);
        DynamicButtonManager.getInstance().setButtonVisible(false);
        SdkInitializer.getInstance();
        ButtonImageCache.deleteButtonImages(SdkInitializer.getAppContext());
        SdkInitializer.getInstance();
        ButtonImageCache.deleteCardArtImages(SdkInitializer.getAppContext());
    }

    /**
     * Sets the flag read by hasUserUnremembered; setRememberedUsername puts it back to false.
     */
    public void storeUserUnremembered() {
        decodeString(STRING_TABLE[0], 140, STRING_TABLE[164]);
        getSharedPreferences().edit()
                .putBoolean(decodeString(STRING_TABLE[161], STRING_TABLE[6], STRING_TABLE[197]), true)
                .commit();
    }

    /**
     * Sets the flag read by hasUserEverBeenAuthenticatedAsPartOfThisMerchantApp; within this class
     * only clear() removes it again.
     */
    public void storeUserHasBeenAuthenticated() {
        decodeString(57, 168, STRING_TABLE[164]);
        getSharedPreferences().edit().putBoolean(decodeString(62, 703, STRING_TABLE[197]), true)
                .commit();
    }

    /**
     * Writes the key that isFingerPrintEnabled reads; removeRememberedData and removeRefereshToken
     * both delete that key.
     */
    public void storeFingerPrintEnable(boolean isEnabled) {
        decodeString(STRING_TABLE[0], STRING_TABLE[0] | 0x196, STRING_TABLE[164]);
        getSharedPreferences().edit()
                .putBoolean(decodeString(-STRING_TABLE[515], 281, STRING_TABLE[72]), isEnabled).commit();
    }

    /**
     * Defaults to false both when the context is missing and when the flag was never stored.
     */
    public boolean isFingerPrintEnabled() {
        boolean isFingerPrintEnabled = false;
        if (getSharedPreferences() != null)
            isFingerPrintEnabled = getSharedPreferences()
                    .getBoolean(decodeString(-STRING_TABLE[515], 281, STRING_TABLE[72]), false);
        return isFingerPrintEnabled;
    }

    /**
     * Kept apart from the fingerprint-enabled flag: removeRememberedData deletes it, but
     * removeRefereshToken does not.
     */
    public void storeUserDisabledFingerPrint(boolean userDisabledFingerPrint) {
        decodeString(STRING_TABLE[0], STRING_TABLE[0] | 0x196, STRING_TABLE[164]);
        getSharedPreferences().edit()
                .putBoolean(decodeString(-STRING_TABLE[316], 680, STRING_TABLE[31]), userDisabledFingerPrint)
                .commit();
    }

    public boolean isUserDisabledFingerPrint() {
        boolean userDisabledFingerPrint = false;
        if (getSharedPreferences() != null)
            userDisabledFingerPrint = getSharedPreferences()
                    .getBoolean(decodeString(-STRING_TABLE[316], 680, STRING_TABLE[31]), false);
        return userDisabledFingerPrint;
    }

    /**
     * Generates a fresh AES key on each call and encrypts the token's bytes with it. It then
     * passes that key through KeystoreCrypto.encryptValue with the given context. The ciphertext
     * goes under the refresh-token key and the processed key under ENCRYPTED_KEY, so both entries
     * are needed together to recover the token.
     */
    public void storeRefreshToken(String refreshToken, Context context) {
        decodeString(STRING_TABLE[144], STRING_TABLE[144] | 0x1b1, STRING_TABLE[34]);
        String key = null;
        String code = null;
        try {
            // A NoSuchAlgorithmException is caught here and key stays null for the steps below.
            key = KeystoreCrypto.generateAesKey();
        } catch (NoSuchAlgorithmException e) {
            decodeString(STRING_TABLE[50] - 1, decodeMask | 0xb, STRING_TABLE[554]);
        }
        decodeString(-STRING_TABLE[510], -STRING_TABLE[510] | 0x280, STRING_TABLE[123] - 1);
        try {
            // getBytes uses the platform default charset, so decryption must use the same one. A
            // null refreshToken throws here and is caught below, which leaves code null.
            code = KeystoreCrypto.aesEncrypt(refreshToken.getBytes(), key);
            decodeString(-STRING_TABLE[316], 428, STRING_TABLE[554]);
        } catch (Exception e) {
            decodeString(60, 358, STRING_TABLE[554]);
        }
        // This call sits outside any try block, so an exception from encryptValue propagates
        // before anything is stored.
        String code1 = KeystoreCrypto.encryptValue(key, context);
        decodeString(-STRING_TABLE[515], -STRING_TABLE[515] & 0xf9, STRING_TABLE[554]);
        decodeString(STRING_TABLE[152], 374, STRING_TABLE[164]);
        getSharedPreferences().edit()
                .putString(decodeString(-STRING_TABLE[515], decodeMask | 0x226, STRING_TABLE[18]), code).commit();
        getInstance().storeEncryptedKey(code1);
    }

    /**
     * Returns the stored ciphertext, not the plain token. An empty string means no token was
     * stored or no context is available.
     */
    public String getRefreshToken() {
        String refreshToken = "";
        if (getSharedPreferences() != null)
            refreshToken = getSharedPreferences()
                    .getString(decodeString(-STRING_TABLE[515], decodeMask | 0x226, STRING_TABLE[18]), "");
        return refreshToken;
    }

    /**
     * Removes the encrypted token, its processed key and also the fingerprint-enabled flag, each
     * in its own commit.
     */
    public void removeRefereshToken() {
        getSharedPreferences().edit().remove(decodeString(-STRING_TABLE[515], decodeMask | 0x226, STRING_TABLE[18]))
                .commit();

        getSharedPreferences().edit().remove(ENCRYPTED_KEY)
                .commit();
        getSharedPreferences().edit().remove(decodeString(-STRING_TABLE[515], 281, STRING_TABLE[72])).commit();
    }

    /**
     * Reads without the null check used by the guarded getters, so it needs the application
     * context to be set.
     */
    public String getEncryptedKey() {
        String key = getSharedPreferences().getString(ENCRYPTED_KEY, "");
        decodeString(STRING_TABLE[152], 444, STRING_TABLE[16]);
        return key;
    }

    public void storeEncryptedKey(String key) {
        decodeString(STRING_TABLE[174], 392, STRING_TABLE[164]);
        getSharedPreferences().edit().putString(ENCRYPTED_KEY, key).commit();

    }


    /**
     * Reads the flag set by storeUserHasBeenAuthenticated, defaulting to false; like
     * getEncryptedKey, it needs the context to be set.
     */
    public boolean hasUserEverBeenAuthenticatedAsPartOfThisMerchantApp() {
        boolean hasUserEverAuthenticated = getSharedPreferences()
                .getBoolean(decodeString(62, 703, STRING_TABLE[197]), false);
        decodeString(-STRING_TABLE[440], 333, STRING_TABLE[197]);
        return hasUserEverAuthenticated;
    }

    /**
     * Reads the flag set by storeUserUnremembered and reset by setRememberedUsername, defaulting
     * to false.
     */
    public boolean hasUserUnremembered() {
        boolean hasUserEverUnremebered = getSharedPreferences()
                .getBoolean(decodeString(STRING_TABLE[161], STRING_TABLE[6], STRING_TABLE[197]), false);
        decodeString(STRING_TABLE[0], 656, STRING_TABLE[197]);
        return hasUserEverUnremebered;
    }

    /**
     * Returns an empty string when no device id has been stored.
     */
    public String getDeviceId() {
        String deviceId = getSharedPreferences().getString(DEVICE_ID, "");
        decodeString(STRING_TABLE[131] + 1, (STRING_TABLE[131] + 1) | 0x282, STRING_TABLE[16]);
        return deviceId;
    }

    /**
     * Uses apply, so unlike the other writers the write reaches disk asynchronously and no success
     * result comes back.
     */
    public void storeDeviceId(String deviceId) {
        getSharedPreferences().edit().putString(DEVICE_ID, deviceId).apply();
    }

    /**
     * Removes every entry in the file in one commit, including the device id and the refresh-token
     * data.
     */
    public void clear() {
        decodeString(-STRING_TABLE[201], decodeMask | 0xf, -STRING_TABLE[383]);
        getSharedPreferences().edit().clear().commit();
    }

    // Builds a string from the encoded table.
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        byte[] table = STRING_TABLE;
        int index = 0;
        // The length is 86 - lengthKey, the first value is 117 - valueKey and reading starts at
        // index 746 - offsetKey. For example, lengthKey 80 gives 6 characters and reads 5 table
        // entries.
        int length = 86 - lengthKey;
        int value = 117 - valueKey;
        int pos = 746 - offsetKey;
        byte[] out = new byte[length];
        while (true) {
            // The first character is written before any entry is read. A lengthKey of 86 gives
            // length 0, so this write throws ArrayIndexOutOfBoundsException; above 86, new byte[]
            // throws NegativeArraySizeException.
            out[index++] = (byte) value;
            if (index == length) {
                // With hibyte 0, new String(bytes, hibyte) maps each byte to the char of its
                // unsigned value. intern returns the canonical instance, so repeated decodes of
                // one key yield the same String object.
                return new String(out, 0).intern();
            }
            // Each step adds the next entry minus 2 to the previous value, so 100 with entry 5
            // gives 103; the byte cast keeps the low 8 bits, so overflow wraps.
            value = value + table[pos++] - 2;
        }
    }

}
