/*
 * Keeps one remembered string and two boolean flags in a private SharedPreferences file of the
 * library's application context. The file name and every key come from decodeString over the
 * class's table, so a key is the same only when the same arguments are passed; e.g. the value key
 * is always (scrambledData[114], -scrambledData[52], 391) and the first flag's key
 * (scrambledData[114], scrambledData[37], 408). saveValue also resets the first flag and shows the
 * dynamic button, while clear() removes the value, hides the button and empties the image caches.
 * Every write uses commit(), which writes synchronously.
 */
package com.pelvinex.checkout.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.analytics.DynamicButtonManager;
import com.pelvinex.checkout.strings.ImageCache;

import java.io.Serializable;

public final class CheckoutPreferences implements Serializable {

    /**
     * Returns null when the application context is null; getSavedValue() checks for that, and the
     * other methods assume a non-null result.
     */
    private static SharedPreferences getPreferences() {
        Context applicationContext = VisaMcomLibrary.getInstance().getContext().getApplicationContext();
        if (applicationContext != null) {
            byte length = scrambledData[16];
            byte value = scrambledData[29];
            return applicationContext
                    .getSharedPreferences(decodeString(length, value, value | 0x50), Context.MODE_PRIVATE);
        }
        return null;
    }
    
    /**
     * Returns the stored string, "" when the key is absent, or null when no preferences are
     * available.
     */
    public static String getSavedValue() {
        String s = null;
        if (getPreferences() != null) {
            s = getPreferences().getString(decodeString(scrambledData[114], -scrambledData[52], 391), "");
        }
        decodeString(scrambledData[3] + 1, scrambledData[39], 356);
        return s;
    }
    
    /**
     * Shows the button before writing, whatever the write's outcome. One editor removes and puts
     * the value key and sets the first flag to false, and the boolean from commit() reports
     * whether the write succeeded.
     */
    public static boolean saveValue(String value) {
        decodeString(-scrambledData[86], scrambledData[253], 425);
        decodeString(-scrambledData[32], scrambledData[253], 293);
        DynamicButtonManager.getInstance().setButtonVisible(true);
        return getPreferences().edit().remove(decodeString(scrambledData[114], -scrambledData[52], 391)).putString(decodeString(scrambledData[114], -scrambledData[52], 391), value).putBoolean(decodeString(scrambledData[114], scrambledData[37], 408), false).commit();
    }
    
    /**
     * Removes only the value key; both flags keep their stored state. The caches are cleared
     * through VisaActivity's base context.
     */
    public static void clear() {
        decodeString(scrambledData[43] + 1, scrambledData[16], scrambledData[16] | 0xc1);
        getPreferences().edit()
                .remove(decodeString(scrambledData[114], -scrambledData[52], 391)).commit();
        decodeString(scrambledData[119] + 1, scrambledData[16], scrambledData[16] | 0x6c);
        DynamicButtonManager.getInstance().setButtonVisible(false);
        ImageCache.clearCache(VisaActivity.getVmeBaseContext());
        ImageCache.clearCardArt(VisaActivity.getVmeBaseContext());
    }
    
    /**
     * Sets the first flag to true; saveValue() writes it back to false and clear() leaves it as
     * is.
     */
    public static void setFlagEnabled() {
        decodeString(scrambledData[4], scrambledData[14], 273);
        getPreferences().edit().putBoolean(decodeString(scrambledData[114], scrambledData[37], 408), true)
                .commit();
    }
    
    /**
     * Only clearSavedSession() clears this flag once it is set.
     */
    public static void setSecondaryFlagEnabled() {
        decodeString(scrambledData[29], scrambledData[14], scrambledData[14] | 0xc5);
        getPreferences().edit().putBoolean(decodeString(scrambledData[165], scrambledData[37], -scrambledData[19]), true)
                .commit();
    }

    /**
     * Clears the flag setSecondaryFlagEnabled() sets when a session starts.
     */
    public static void clearSavedSession() {
        // After removal isSecondaryFlagEnabled() falls back to its default of false.
        getPreferences().edit().remove(decodeString(scrambledData[165], scrambledData[37], -scrambledData[19]))
                .commit();
    }

    /**
     * Forgets the remembered user, the same as clear().
     */
    public static void clearSavedUser() {
        clear();
    }

    /**
     * The remembered user, which a forgot-password flow starts from; see getSavedValue().
     */
    public static String getFlowSubstate() {
        return getSavedValue();
    }

    public static boolean isSecondaryFlagEnabled() {
        // False when the key was never set or clearSavedSession() removed it.
        final boolean view = getPreferences().getBoolean(decodeString(scrambledData[165], scrambledData[37], -scrambledData[19]), false);
        decodeString(scrambledData[43] + 1, scrambledData[37], scrambledData[16]);
        return view;
    }

    public static boolean isFlagEnabled() {
        // False until setFlagEnabled() runs and again after each saveValue().
        final boolean view = getPreferences().getBoolean(decodeString(scrambledData[114], scrambledData[37], 408), false);
        decodeString(scrambledData[4], scrambledData[37], 75);
        return view;
    }
    
	private static final byte[] scrambledData = {81, -51, 110, 21, 7, -18, 30, -30, 14, -13, 45, -49, 17, -13, 48, -35, 0, -9, 45,
            -52, 1, 12, 3, -9, -6, 11, 6, 2, -19, 15, 1, 35, -50, 35, -17, -17, -2, 37, -23, 18, -20, -1, -10, 38, -24,
            -13, 15, -5, 7, -13, -6, 51, -47, 0, 54, 26, 7, -18, 30, -30, 14, -13, 45, -49, 17, -13, 49, -52, 1, 12, 3,
            -9, -6, 11, 6, 2, -19, 15, 1, 7, -18, 30, -30, 14, -13, 29, -25, 28, -19, -8, 8, -8, 11, -3, -13, 13, 1, 42,
            26, -19, -8, 8, -8, 11, -3, -13, 13, 1, 32, -29, -19, 19, -41, 7, 4, -17, 9, -5, 7, 71, -70, -6, 11, -6, 71,
            -84, 5, 79, -83, 18, -21, 17, 69, -68, -21, 11, 13, -12, 4, 6, 67, -67, -5, 3, 2, -8, -4, -6, 1, 84, -66,
            -19, 1, 0, 5, 1, 78, -73, -4, 12, -6, 2, 69, -65, -13, 10, 68, -82, 13, -8, -2, -7, 13, -5, 7, 71, -73, -4,
            12, -6, 2, 69, -73, 3, 70, -73, -11, 84, -73, -10, 83, -83, -1, 5, -3, 13, 1, -41, 7, 4, -17, 9, -5, 7, 71,
            -82, 13, -8, 8, -8, 11, -3, -13, 13, 1, 68, -85, 2, 14, -13, 82, -68, 3, -19, 19, 65, -70, -12, 3, 2, 77,
            -83, 11, 7, -17, 13, 1, 68, -80, -2, 13, -1, 1, -13, 13, -9, 11, -2, -14, -1, 5, -3, 13, 16, -30, 14, -13,
            42, -25, -18, 49, -35, 0, -9, 45, -52, 1, 12, 3, -9, -6, 11, 6, 2, -19, 15, 1, -1, 5, -3, 13, 16, -30, 14,
            -13, 29, -25, 28, -19, -8, 8, -8, 11, -3, -13, 13, 1, -18, -15, 0, 11, -5, 7, 71, -70, -6, 11, -6, 71, -84,
            5, 79, -83, 18, -21, 17, 69, -68, -21, 11, 13, -12, 4, 6, 67, -67, -5, 3, 2, -8, -4, -6, 1, 84, -66, -19, 1,
            0, 5, 1, 78, -73, -4, 12, -6, 2, 69, -73, 3, 70, -73, -11, 77, -76, 83, -84, 12, 3, -13, 13, -30, 14, -13,
            4, 13, -12, 8, 69, -70, -12, 3, 2, 77, -83, 11, 7, -17, 13, 1, 68, -80, -2, 13, -1, 1, -13, 13, -9, 11, -2,
            -14, 83, -73, -10, 57, 13, -8, 8, -8, 11, -3, -13, 13, 1, 15, -30, 14, -13, 4, 13, -12, 8, 7, -18, 30, -30,
            14, -13, 29, -25, -4, 13, -8, 8, 3, -3, -13, 13, 1, -33, 5, -3, 9, -5, 7, 71, -85, 2, 14, -13, 4, 13, -12,
            8, 69, -73, -5, 78, -83, 11, 7, -17, 13, 1, 68, -80, -2, 13, -1, 1, -13, 13, -9, 11, -2, -14, 57};

	// Decodes a string from the scrambled table.
	private static String decodeString(int length, int value, int index) {
		length += 14;
		value += 67;
		index += 4;
		int i0 = 0;
		byte[] data = scrambledData;
		byte[] msg = new byte[length];
		while (true) {
			msg[i0++] = (byte) value;
			if (i0 == length) {
				return new String(msg, 0).intern();
			}
			byte step = data[index];
			index++;
			value -= step;
		}
	}

}
