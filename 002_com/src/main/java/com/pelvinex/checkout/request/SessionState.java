/*
 * Holds the session's token, correlation ID, card list and bitmap in static fields shared across
 * the process. Each request's onEvent reads the correlation ID when sending. The token is
 * timestamped when set and expires lazily when read past its lifetime, and each new non-null token
 * is announced with a SessionRefreshEvent. clear resets all four values together.
 */
package com.pelvinex.checkout.request;

import android.graphics.Bitmap;

import com.pelvinex.checkout.layout.LayoutConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Process-wide static session data. The accessors and clear lock on the class, but the bitmap
 * accessors do not.
 */
public final class SessionState {
    private static final byte[] encodedKey = {80, 125, 61, 126, -3, 14, -31, -3, 26, -5, -7, 8, -79, 12, -14, 72, 4, 7, -22, 10,
            -4, -6, -4, 18, -12, 4, -8, -72, 85, -3, -6, -5, -7, 8, -53, -27, -3, 14, -31, -3, 26, -5, -7, 8, -79, 12,
            -14, 81, -14, 14, 0, -4, -5, -6, 4, -8, -46, -27, -3, 14, -31, -3, 26, -5, -7, 8, -79, 12, -14, 83, -6, -5,
            -7, 8, -53, -27, 5, -15, 14, -31, -3, 26, -5, -7, 8, -53, -27, 12, -14, 64, 5, -3, -70, 72, 9, -84};
    /**
     * Never modified in this class; its value 48 makes the final helper call in getToken start
     * reading at index 36.
     */
    private static int counter = 0x30;
private static ArrayList cards;
private static Bitmap bitmap;
private static String correlationId;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static void setBitmap(Bitmap bitmap) {
        SessionState.bitmap = bitmap;
    }

    private static long tokenTimestamp;
    private static String token;

    public static synchronized String getToken() {
        if (token != null) {
            // Expiry is checked only here, on read. No timer clears the token, so an expired token
            // stays stored until the next getToken call.
            long elapsed = System.currentTimeMillis() - tokenTimestamp;
            decodeString(encodedKey[5], encodedKey[15] - 1, 29);
            byte b = encodedKey[50];
            decodeString(23, b, b);
            decodeString(-encodedKey[6], 77, encodedKey[13] - 1);
            // The token expires after LayoutConfig.maxHeight seconds
            if (elapsed > LayoutConfig.maxHeight * 1000) {
                byte b1 = encodedKey[50];
                decodeString(b1, b1 | 0x47, encodedKey[69]);
                token = null;
            }
        }
        decodeString(encodedKey[19], encodedKey[15] - 1, counter + 3);
        return token;
    }

    public static synchronized void setToken(String token) {
        decodeString(-encodedKey[18], encodedKey[69], encodedKey[19]);
        SessionState.token = token;
        // A null token is stored without updating the timestamp or posting. A non-null token
        // restarts the lifetime and posts SessionRefreshEvent while the class lock is still held.
        if (token != null) {
            tokenTimestamp = System.currentTimeMillis();
            EventBus.getDefault().post(new SessionRefreshEvent());
        }
    }

    public static synchronized String getCorrelationId() {
        return correlationId;
    }

    public static synchronized void setCorrelationId(String correlationId) {
        SessionState.correlationId = correlationId;
    }

    public static synchronized List<String> getCards() {
        if (cards == null) {
            cards = new ArrayList<>();
        }
        // Lazily creates an empty list, so callers never receive null. The view blocks writes
        // through it but reflects later changes to the wrapped list. setCards keeps the caller's
        // own list, so that caller's edits show through until another list replaces it.
        return Collections.unmodifiableList(cards);
    }

    public static synchronized void setCards(ArrayList cards) {
        SessionState.cards = cards;
    }

    public static synchronized void clear() {
        token = null;
        correlationId = null;
        cards = null;
        SessionState.bitmap = null;
    }
    // Rebuilds an obfuscated string from the bytes of encodedKey
    private static String decodeString(int mul,int seed,int ridx) {
        // Reads start at index 87-ridx, and the output has 33-mul bytes. The first byte is
        // seed+32, and each next one is the previous plus the table byte plus 1. For example, ridx
        // 29 in getToken's first call starts reading at index 58.
        int c = 87 - ridx;
        int bytecount = 33 - mul;
        int start = seed +=  32;
        byte[] d = new byte[bytecount];
        int i = 0;
        byte b;
        while (true) {
            d[i] = (byte) start;
            if (i++ == bytecount - 1) {
                break;
            }
            b = encodedKey[c ++];
            start += b;
            start += 0x1;
        }
        return new String(d, 0).intern();
    }
}
