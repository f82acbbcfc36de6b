/*
 * Builds a text key from a language, an optional country and whether two packages are installed,
 * with every fixed piece decoded from a slice of one shared char table. buildKey needs the Context
 * only for the two package checks, and getDefaultName returns another decoded slice.
 */
package com.pelvinex.checkout;

import android.content.Context;

final class KeyBuilder {

    private static char[] encoded = new char[]{};
    private static long keyStep = -4019667364098729296L;

    /**
     * The country picks one of three separators. A null country and a country that does not match
     * share one decoded separator, and the unmatched country is lower-cased before it is appended.
     */
    static String buildKey(Context ctx, String language, String country) {
        String key = language + unscramble('\0', 0, 30).intern();
        if (country == null) {
            key += unscramble('\udc6d', 45, 7).intern() + unscramble('\0', 52, 8).intern().toLowerCase();
        } else if (country.toString().equalsIgnoreCase(unscramble('\0', 30, 14).intern())) {
            key += unscramble('\u1a4d', 44, 1).intern() + country;
        } else {
            key += unscramble('\udc6d', 45, 7).intern() + country.toLowerCase();
        }
        boolean primaryInstalled = DeviceUtils.isPackageInstalled(ctx, unscramble('\ubd58', 60, 36).intern());
        boolean secondaryInstalled = DeviceUtils.isPackageInstalled(ctx, unscramble('\u3aef', 96, 24).intern());
        // Each install flag is appended as true or false, after its own decoded label.
        return key + unscramble('\u624e', 120, 22).intern() + String.valueOf(primaryInstalled)
                + unscramble('\u3c93', 142, 23).intern() + String.valueOf(secondaryInstalled);
    }

    static String getDefaultName() {
        return unscramble('\u8ff3', 165, 37).intern();
    }

    // XOR-decodes a slice of the encoded table starting at cnt
    private static String unscramble(char c, int cnt, int limit) {
        char[] result = new char[limit];
        for (int i = 0; i < limit; i++) {
            // Each char is the table entry XOR-ed with its index times keyStep and with c, keeping
            // the low 16 bits, so the slice from cnt to cnt plus limit must lie within the table.
            result[i] = (char) (int) (encoded[cnt + i] ^ i * keyStep ^ c);
        }
        return new String(result);
    }
}
