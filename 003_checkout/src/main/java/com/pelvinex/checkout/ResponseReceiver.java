/*
 * Receives a local broadcast for a session and hands one string extra from it to
 * JsBridge.evaluateResponse, which evaluates it in the owning bridge's page. The extra's name is
 * built at run time by decryptString from static offsets and a byte table, and every instance
 * shares those statics and the flow counters.
 */
package com.pelvinex.checkout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the result broadcast for a session back to the bridge's page.
 */
final class ResponseReceiver extends BroadcastReceiver {
    /**
     * The bridge whose page receives every result this receiver gets.
     */
    private JsBridge owner;
    /**
     * The offsets fold into table indexes, the length and the first char inside decryptString.
     */
    private static int keyOffset;
    private static int lengthOffset;
    private static int charOffset;
    private static byte[] keyData;
    // Flow counters, stepped on most calls and checked for parity.
    private static int flowCounter = 0;
    private static int flowSeed = 1;

    static {
        keyOffset = -306835195;
        lengthOffset = 84;
        charOffset = -492370224;
        keyData = new byte[]{};
    }

    ResponseReceiver(JsBridge owner) {
        super();
        this.owner = owner;
    }

    /**
     * LocalBroadcastManager delivers this on the main thread. Both branches forward the extra as
     * is, including null when it is absent.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        int i = 2 % 2;
        int step = flowCounter + 29;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            String result = intent.getStringExtra(decryptString(492370338, (short) 101, (byte) 121, 306835195, 15).intern());
            JsBridge.evaluateResponse(this.owner, result);
        } else {
            String result = intent.getStringExtra(decryptString(492370338, (short) 49, (byte) 110, 306835195, -70).intern());
            JsBridge.evaluateResponse(this.owner, result);
        }
        int nextStep = flowSeed + 27;
        flowCounter = nextStep % 128;
        if (nextStep % 2 != 0) {}
    }

    /**
     * Length is lengthDelta plus lengthOffset, so a delta of -84 gives 0 and an empty string. Only
     * a sum of exactly -1 may make the length come from the table.
     */
    private static String decryptString(int firstChar, short shift, byte mask, int keyIndex, int lengthDelta) {
        int i = 2 % 2;
        StringBuilder builder = new StringBuilder();
        int length;
        int lengthFromKey;
        if ((length = lengthDelta + lengthOffset) == -1) {
            int step = flowCounter + 61;
            flowSeed = step % 128;
            if (step % 2 == 0) {
                lengthFromKey = 0;
            } else {
                lengthFromKey = 1;
            }
            int nextStep = flowSeed + 19;
            flowCounter = nextStep % 128;
            if (nextStep % 2 != 0) {
                int j = 2 & 5;
            } else {
                int j = 2 % 2;
            }
        } else {
            lengthFromKey = 0;
        }
        int readsKey = lengthFromKey;
        // The length itself may be stored in the key data.
        if (lengthFromKey != 0) {
            if (keyData != null) {
                // The byte cast keeps a length read from the table within -128..127.
                length = (byte) (keyData[keyIndex + keyOffset] + lengthOffset);
                int j = 2 % 2;
            } else {
                length = (short) (((short[]) null)[keyIndex + keyOffset] + lengthOffset);
            }
        }
        // A length of zero or less yields an empty string.
        if (length > 0) {
            int step = flowSeed + 69;
            flowCounter = step % 128;
            int start;
            int extra;
            if (step % 2 != 0) {
                start = (keyIndex >>> length >>> 3) + keyOffset;
                if (readsKey == 0) {
                    extra = 0;
                    int j = 2 % 2;
                } else {
                    extra = 1;
                }
            } else {
                start = keyIndex + length - 2 + keyOffset;
                if (readsKey == 0) {
                    extra = 0;
                    int j = 2 % 2;
                } else {
                    extra = 1;
                }
            }
            // The table is read backwards from this position, because position-- steps down once
            // per char.
            int position = start + extra;
            // Each later char is the previous one plus ((table byte + shift) ^ mask), wrapping
            // modulo 65536. For example, 'A' (65) with byte 3, shift 2 and mask 1 adds (5 ^ 1) =
            // 4, giving 'E' (69).
            char c = (char) (firstChar + charOffset);
            builder.append(c);
            for (int n = 1; n < length; n++) {
                int loopStep = flowSeed + 25;
                flowCounter = loopStep % 128;
                boolean hasKey;
                if (loopStep % 2 != 0) {
                    byte[] data = keyData;
                    ((ResponseReceiver) null).superHashCode();
                    hasKey = data != null;
                } else {
                    hasKey = keyData != null;
                }
                if (hasKey) {
                    c += (byte) (keyData[position--] + shift) ^ mask;
                } else {
                    c += (short) (((short[]) null)[position--] + shift) ^ mask;
                }
                builder.append(c);
            }
        }
        String decoded = builder.toString();
        int endStep = flowCounter + 57;
        flowSeed = endStep % 128;
        if (endStep % 2 == 0) {
            int size = ((Object[]) null).length;
            return decoded;
        }
        return decoded;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
