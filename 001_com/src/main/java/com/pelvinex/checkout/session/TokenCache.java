package com.pelvinex.checkout.session;

import android.graphics.Bitmap;

import com.pelvinex.checkout.request.SessionRefreshEvent;

import de.greenrobot.event.EventBus;

/**
 * TokenCache
 *
 * Lightweight in-memory cache for Visa Checkout tokens and a bitmap.
 * Access and session tokens expire after {@link TokenConfig#tokenLifetimeSeconds}.
 */
public final class TokenCache {

    private static Bitmap cachedBitmap;

    // In-memory cache for tokens
    private static String sessionToken;
    private static String accessToken;
    private static String correlationId;

    private static long sessionTokenTimestamp;
    private static long accessTokenTimestamp;

    /**
     * The previous bitmap is not recycled here. Only releaseResources recycles, and only the
     * bitmap cached at that moment.
     */
    public static void setBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    public static Bitmap getBitmap() {
        return cachedBitmap;
    }


    // ---------------------------------------------------------------------
    // === Access Token ===
    // ---------------------------------------------------------------------
    public static synchronized String getAccessToken() {
        // Expiry is lazy. A stale token stays in the field until a read finds it past its
        // lifetime.
        if (accessToken != null) {

            // Check timeout
            long elapsed = System.currentTimeMillis() - accessTokenTimestamp;
            // Decoded values below are unused.
            decodeString(seed & 0x55, encodedBytes[32] - 1, 120);
            // These results are dropped, but the calls run under the class lock before the expiry
            // check. An exception from one leaves the token neither cleared nor returned.
            decodeString(encodedBytes[31], encodedBytes[0], encodedBytes[0] | 0x95);
            decodeString(encodedBytes[0], encodedBytes[0] | 0x4d, seed & 0x3ce);
            // The comparison is strictly greater, so at exactly 480000 ms (480 s) the token is
            // still returned. The int product overflows once the setting exceeds 2147483 seconds.
            if (elapsed > (TokenConfig.tokenLifetimeSeconds * 1000)) { //tokenLifetimeSeconds is in seconds
                decodeString(encodedBytes[49], encodedBytes[32] - 1, seed & 0x6f);
                accessToken = null;
            }
        }

        decodeString(encodedBytes[23] - 1, encodedBytes[32] - 1, -encodedBytes[2]);
        return accessToken;
    }
    public static synchronized void setAccessToken(String token) {
        decodeString(-encodedBytes[160], -encodedBytes[40], seed & 0x3cf);
        accessToken = token;
        // A null token clears the value without restamping and without posting an event.
        if (token != null) {
            // The timestamp is only set here, so an expired token cannot be revived without
            // calling the setter again.
            accessTokenTimestamp = System.currentTimeMillis();

            // Notify listeners that the token changed
            EventBus.getDefault().post(
                    new SessionRefreshEvent()
            );
        }
    }

    public static synchronized String getCorrelationId() {
        return correlationId;
    }

    public static synchronized void setCorrelationId(String id) {
        correlationId = id;
    }

    // ---------------------------------------------------------------------
    // === Session Token ===
    // ---------------------------------------------------------------------
    public static synchronized String getSessionToken() {

        // Check timeout
        long elapsed = System.currentTimeMillis() - sessionTokenTimestamp;
        // Decoded values below are unused.
        int start = encodedBytes[32] - 1;
        decodeString(encodedBytes[23], start, start + 4);
        decodeString(encodedBytes[31], encodedBytes[0], encodedBytes[0] | 0x95);
        decodeString(encodedBytes[0], encodedBytes[0] | 0x4d, seed & 0x3ce);
        // This check also runs when the token is already null. After releaseResources or before
        // any set, the timestamp is 0, so elapsed is the full epoch time and the result is null.
        if (elapsed > (TokenConfig.tokenLifetimeSeconds * 1000)) { //tokenLifetimeSeconds is in seconds
            decodeString(seed & 0x6e, encodedBytes[32] - 1, encodedBytes[0]);
            sessionToken = null;
        }

        return sessionToken;
    }

    public static synchronized void setSessionToken(String token) {
        sessionToken = token;
        // The timestamp is set even for a null token, unlike setAccessToken.
        sessionTokenTimestamp = System.currentTimeMillis();
    }

    public static synchronized void clearAccessToken() {
        accessToken = null;
    }

    // ---------------------------------------------------------------------
    // === Lifecycle Cleanup ===
    // ---------------------------------------------------------------------

    /**
     * Clears only the access token and the correlation id.
     * Does NOT release bitmap resources.
     */
    public static synchronized void clearTokens() {
        clearAccessToken();
        correlationId = null;
    }

    /**
     * Recycles the cached bitmap and clears the session token.
     */
    public static synchronized void releaseResources() {
        if (cachedBitmap != null) {
            // After recycle the bitmap can no longer be drawn, including through references handed
            // out earlier by getBitmap.
            cachedBitmap.recycle();
        }

        cachedBitmap = null;
        sessionToken = null;
        // With the timestamp at 0, every later getSessionToken treats the session as expired until
        // setSessionToken runs.
        sessionTokenTimestamp = 0L;
    }

    // ---------------------------------------------------------------------
    // === Encoded Buffer for String Retrieval ===
    // ---------------------------------------------------------------------
    private static int seed = 187;
    private static final byte[] encodedBytes = {0, -67, -98, -99, 3, -14, 52, -33, 1, -1, -13, 1, 32, -26, 5, 7, -8, 79, -12, 14, -72, -4, -7, 22, -10, 4, 6, 4, -18, 12, -4, 8, 72,
            -64, -1, 1, -1, -13, 1, 84, -83, 6, 5, 7, -8, 53, 27, 3, -14, 31, 3, -26, 5, 7, -8, 79, -12, 14, -72, -4, -7, 22, -10, 4, 6, 4, -18,
            12, -4, 8, 72, -85, 3, 6, 5, 7, -8, 53, 27, 3, -14, 52, -33, 1, -1, -13, 1, 32, -26, 5, 7, -8, 79, -12, 14, -83, 6, 5, 7, -8,
            53, 27, 3, -14, 31, 3, -26, 5, 7, -8, 79, -12, 14, -81, 14, -14, 0, 4, 5, 6, -4, 8, 46, 27, 3, -14, 31, 3, -26,
            5, 7, -8, 79, -12, 14, -83, 6, 5, 7, -8, 53, 27, -5, 15, -14, 31, 3, -26, 5, 7, -8, 53, 27,
            -12, 14, -64, -5, 3, 70, -72, -9, 84};

    /**
     * Builds size + 2 bytes. The first byte is start + 32, and each next byte is the previous one
     * minus encodedBytes[i] plus 1, with i running from offset + 4 to offset + 4 + size. For
     * example, size 1, start 40 and entries 3, -2 give 72, 70, 73.
     */
    private static String decodeString(int size, int start, int offset) {
        // Retrieve the array of encoded bytes.
        byte[] tempData = encodedBytes;
        // Allocate a new byte array for the string.
        byte[] string = new byte[size + 2];
        // Store the last index of the array.
        int endIndex = string.length - 1;
        // Store the current decoded byte.
        int decodedByte = start + 32;
        // Store the index of the next encoded byte.
        int encodedByteIndex = offset + 4;
        for (int i = 0; ; i++) {
            // Assign the decoded byte to the current element of the string byte array.
            string[i] = (byte) decodedByte;
            // If this is the last index of the string byte array, leave the loop.
            if (i == endIndex) {
                break;
            }
            // Derive the next decoded byte from the next encoded byte.
            decodedByte = decodedByte - tempData[encodedByteIndex] + 1;
            encodedByteIndex++;
        }
        // Convert the final decoded byte array to string and intern it to the string pool.
        return new String(string, 0).intern();
    }
}
