/*
 * Builds thirty strings once, when the class is first initialized, and holds plain string keys and
 * mutable session timer settings. The static block calls decode with arguments read from the table
 * and from offsetSeed, and decode then reads further table entries to produce each string.
 * Changing the table or offsetSeed therefore changes every string derived from them. Other classes
 * read the public stringValue fields directly; ClientInfoBuilder, for example, uses stringValue07.
 * All these fields are non-final, so any class can overwrite them after loading.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.layout.LayoutConfig;

/**
 * Holder of decoded string constants.
 */
public final class ApiConstants extends LayoutConfig {

    /**
     * The only input to decode, used two ways: its entries are passed as decode arguments in the
     * static block, and decode also walks it as a run of deltas. Every index those calls reach
     * must stay inside the array.
     */
    private static final byte[] encodedBytes = {87, 77, -85, 4, -16, 6, 7, -13, 13, 6, 0, -7, 1, 2, -43, 51, 2, 1, -2, 2, -3, 3, -48, 55, -8, -39, -2, 3, 51, -3, -45, 48, 7, -55, 53, 0, 3, -3, -3, 9, -5, 10, -51, 0, -1, 53, 4, -3, 1, -51, 51, 7, -11, -39, 42, 4, 9, -2, 1, -8, -41, 47, -48, 3, 4, 50, -48, 48, -2, -16, -12, 6, 25, -28, 7, -34, 1, -13, 14, -13, 1, 40, -28, -4, 10, 53, -34, 1, -13, 14, -13, 1, 40, -28, -4, 10, 52, -34, 1, -13, 14, -13, 1, 40, -28, -4, 10, 51, -14, -6, 2, -5, 4, -11, 12, 0, -23, -6, 2, 10, -28, 3, 0, -11, 19, -12, -8, 37, -2, 15, -16, 18, -12, 10, -10, -4, 9, -13, 1, 19, -5, 3, -32, 20, -18, 16, -4, 9, -8, 4, -7, 10, -43, -5, 8, -5, 3, -6, 55, -43, 12, 0, -37, -10, -4, 12, -9, 10, 9, -33, 14, -6, -2, 8, 19, -16, -6, -16, 16, -18, -11, -16, 16, -18, -13, 0, 20, -18, 0, 3, 2, -2, -3, 0, 0, 6, -19, 10, -7, 20, 0, 2, -4, -10, 52, -34, 1, -13, 14, -13, 1, 43, -26, -18, -11, 9};

    /**
     * Non-final, but it is read only while the static block runs. Changing it afterwards leaves
     * the strings that were already built unchanged.
     */
    private static int offsetSeed = 16;

    /**
     * Session timer settings, in seconds: the idle timeout, the age of the sign-in after which a
     * token refresh is asked for (below the idle timeout), how often the timer checks, and how
     * long it waits after asking before it asks again.
     */
    public static int sessionTimeout = 370;
    /**
     * These are plain mutable statics, and nothing in this class checks how they relate. Code that
     * changes sessionTimeout or sleepPeriod must itself keep the order the comment above
     * describes, as 300 stays below 370 here.
     */
    public static int sleepPeriod = 300;
    public static int backoffDelay = 5;
    public static int blockedUntil = 20;

    /**
     * Names the code reads here that the decoded table does not hold: JSON and bundle keys, web
     * view parameters, the wallet service's error codes and the screen suffixes of the
     * correlation id. Their values are this project's own.
     */
    public static final String STATUS = "status";
    /**
     * These are compile-time constants, so javac copies their values into the classes that use
     * them. A changed value takes effect there only after those classes are recompiled.
     */
    public static final String SESSION_ID = "sessionId";
    public static final String RESPONSE_HANDLER = "responseHandler";
    public static final String TRANSACTION_ID = "transactionId";
    public static final String CURRENCY = "currency";
    public static final String CLIENT_INFO = "clientInfo";
    public static final String CLIENT_INFO_EXTRA = "clientInfoExtra";
    public static final String DEFAULT_LIST_LABEL = "default";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_ADDRESS_LINE1 = "addressLine1";
    public static final String KEY_ADDRESS_LINE2 = "addressLine2";
    public static final String KEY_CITY = "city";
    public static final String KEY_STATE = "state";
    public static final String KEY_POSTAL_CODE = "postalCode";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_PREFERRED = "preferred";
    public static final String PARAM_RETURN_URL = "returnUrl";
    public static final String PARAM_RESULT_PAYLOAD = "resultPayload";
    public static final String PARAM_PAYLOAD = "payload";
    public static final String PARAM_MERCHANT_NAME = "merchantName";
    public static final String REQUIRED_CARD_BRAND = "VISA";
    public static final String UPDATE_INTENT_EXPIRED_ERROR = "UPDATE_INTENT_EXPIRED";
    public static final String UPDATE_INTENT_DECLINED_ERROR = "UPDATE_INTENT_DECLINED";
    public static final String registryName = "checkout_registry";
    public static final String largeScreenSuffix = "large";
    public static final String defaultScreenSuffix = "normal";
    public static final String analyticsItem = "sdk_init";

    /**
     * Its null initializer runs before the static block because static initializers run in textual
     * order. Moving any stringValue declaration below the block would reset that field to null
     * after it is decoded.
     */
    public static String stringValue01 = null;

    /**
     * Allocates paramInt1 + 2 bytes. It starts from the value 118 - paramInt3 and begins reading
     * the table at index 4 + paramInt2. Each following byte is 1 plus the previous value minus the
     * next table entry. For example, paramInt1 = 5 gives a 7-byte result that reads 6 consecutive
     * entries.
     */
    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        final byte[] arrby = new byte[paramInt1 + 2];
        int i = 4 + paramInt2;
        final int n = arrby.length;
        int j = 0;
        int k = 118 - paramInt3;
        do {
            final int m = j + 1;
            arrby[j] = ((byte) k);
            // The loop ends right after the last byte is written, so it reads length - 1 table
            // entries. A paramInt1 of -1 yields one byte and reads nothing. Lower values throw
            // NegativeArraySizeException or ArrayIndexOutOfBoundsException.
            if (m != n)
                k = 1 + (k - encodedBytes[i++]);
            else
                return new String(arrby, 0).intern();
            j = m;
        } while (true);
    }

    public static String stringValue02 = null;

    public static String stringValue03 = null;

    public static String stringValue04 = null;

    public static String stringValue05 = null;

    public static String stringValue06 = null;

    public static String stringValue07 = null;

    public static String stringValue08 = null;

    public static String stringValue09 = null;

    public static String stringValue10 = null;

    public static String stringValue11 = null;

    public static String stringValue12 = null;

    public static String stringValue13 = null;

    public static String stringValue14 = null;

    public static String stringValue15 = null;

    public static String stringValue16 = null;

    public static String stringValue17 = null;

    public static String stringValue18 = null;

    public static String stringValue19 = null;

    public static String stringValue20 = null;

    public static String stringValue21 = null;

    public static String stringValue22 = null;

    public static String stringValue23 = null;

    public static String stringValue24 = null;

    public static String stringValue25 = null;

    public static String stringValue26 = null;

    public static String stringValue27 = null;

    public static String stringValue28 = null;

    public static String stringValue29 = null;

    public static String stringValue30 = null;

    static {
        // Runs once, during class initialization. Any argument that drives an index out of range
        // throws here, which the JVM reports as ExceptionInInitializerError. After that, every
        // later use of the class fails with NoClassDefFoundError.
        stringValue01 = decode(encodedBytes[154], offsetSeed | 100, encodedBytes[54]);
        stringValue02 = decode(encodedBytes[6], 165, -encodedBytes[60]);
        stringValue03 = decode(encodedBytes[12], encodedBytes[12] | 162, encodedBytes[10]);
        stringValue04 = decode(-encodedBytes[40], encodedBytes[10], encodedBytes[34]);
        stringValue05 = decode(encodedBytes[12], encodedBytes[12] | 160, -encodedBytes[60]);
        stringValue06 = decode(encodedBytes[12], encodedBytes[12] | 194, -encodedBytes[75]);
        stringValue07 = decode(encodedBytes[12], encodedBytes[12] | 144, 69);
        stringValue08 = decode(encodedBytes[3], encodedBytes[3] | 177, encodedBytes[21]);
        stringValue09 = decode(encodedBytes[13], 109, encodedBytes[124]);
        stringValue10 = decode(encodedBytes[5], offsetSeed | 109, encodedBytes[21]);
        stringValue11 = decode(-encodedBytes[40], 132, encodedBytes[39]);
        stringValue12 = decode(encodedBytes[13], encodedBytes[13] | 140, encodedBytes[8]);
        stringValue13 = decode(offsetSeed | 42, encodedBytes[5], encodedBytes[5] | 64);
        stringValue14 = decode(encodedBytes[41], 71, encodedBytes[34]);
        stringValue15 = decode(encodedBytes[41], offsetSeed | 66, encodedBytes[34]);
        stringValue16 = decode(encodedBytes[41], offsetSeed | 77, encodedBytes[34]);
        stringValue17 = decode(encodedBytes[13], encodedBytes[13] | 156, encodedBytes[15]);
        stringValue18 = decode(encodedBytes[21], 138, 35);
        stringValue19 = decode(encodedBytes[12], 104, -encodedBytes[73]);
        stringValue20 = decode(encodedBytes[21], offsetSeed | 96, 1 + encodedBytes[127]);
        stringValue21 = decode(encodedBytes[13], offsetSeed | 193, encodedBytes[81]);
        stringValue22 = decode(encodedBytes[39], offsetSeed | 132, encodedBytes[15]);
        stringValue23 = decode(-encodedBytes[52], 197, 1 + offsetSeed);
        stringValue24 = decode(-encodedBytes[40], -encodedBytes[40] | 184, encodedBytes[131]);
        stringValue25 = decode(-encodedBytes[40], 65, -encodedBytes[75]);
        stringValue26 = decode(encodedBytes[21], 173, 1 + encodedBytes[127]);
        stringValue27 = decode(encodedBytes[21], offsetSeed | 161, 1 + encodedBytes[127]);
        stringValue28 = decode(encodedBytes[10], encodedBytes[10] | 147, -encodedBytes[60]);
        stringValue29 = decode(encodedBytes[13], encodedBytes[13] | 104, 69);
        stringValue30 = decode(encodedBytes[13], encodedBytes[13] | 184, 69);
    }
}
