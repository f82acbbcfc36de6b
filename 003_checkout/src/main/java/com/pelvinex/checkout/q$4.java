/*
 * Answers a JavaScript request for checkout data. It stores one payload string on the bridge as
 * sessionId3, then replies with a JSON object that holds the profile JSON, extended with the SDK's
 * campaign data, and the purchase-info JSON. The key strings come from decode, which combines its
 * arguments with the static base constants and table. The branchState and branchSeed counters here
 * belong to this class and are separate from CheckoutBridge's.
 */
package com.pelvinex.checkout;

import org.json.JSONObject;

final class q$4 implements JsBridge.JsHandler {
    private CheckoutBridge bridge;
    /**
     * Base constants that decode adds back to its offset, lengthDelta and startChar arguments
     * before use.
     */
    private static int indexBase = 640336920;
    private static int lengthBase = 60;
    private static int charBase = 779568600;
    /**
     * Signed deltas that decode reads backwards, starting at offset + length - 2 + indexBase.
     */
    private static byte[] table = new byte[]{};
    private static int branchState = 0;
    private static int branchSeed = 1;

    q$4(CheckoutBridge this$0) {
        this.bridge = this$0;
    }

    @Override
    public final void handle(CheckoutPayload payload, JsBridge.ErrorCallback callback) throws Exception {
        int i = 2 % 2;
        // Stored on the bridge before the reply is built; CheckoutBridge itself never reads this
        // field.
        this.bridge.sessionId3 = payload.getString(decode((byte) 0, -49, -779568491, -640336920, (short) 0).intern());
        JSONObject response = new JSONObject();
        // The toJSON result gets the campaign data added in place before it is nested in the
        // response.
        JSONObject profileJson = this.bridge.getState().getProfile().toJSON();
        profileJson.put(decode((byte) 0, -49, -779568501, -640336910, (short) 0).intern(), VisaCheckoutSdk.getsCampaignData());
        response.put(decode((byte) 0, -53, -779568488, -640336900, (short) 0).intern(), profileJson);
        response.put(decode((byte) 0, -48, -779568488, -640336894, (short) 0).intern(), this.bridge.getState().getPurchaseInfo().toJSON());
        // A single success reply is sent, after both nested objects are complete.
        callback.onSuccess(response);
        int next = branchState + 109;
        branchSeed = next % 128;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1: {
                ((q$4) null).superHashCode();
                return;
            }
            default:
                return;
        }
    }

    // Rebuilds a string from the byte table: each char adds the next table entry to the previous one.
    private static String decode(byte mask, int lengthDelta, int startChar, int offset, short step) {
        int i = 2 % 2;
        StringBuilder builder = new StringBuilder();
        int length;
        int readLength;
        // The length is lengthDelta + lengthBase; only a sum of -1 makes decode read the length
        // from the table at offset + indexBase instead, again adding lengthBase.
        if ((length = lengthDelta + lengthBase) == -1) {
            readLength = 1;
            int next = branchSeed + 39;
            branchState = next % 128;
            if (next % 2 != 0) {}
            int pad = 2 % 2;
        } else {
            readLength = 0;
            int pad = 2 % 2;
        }
        int lengthFromTable = readLength;
        if (readLength != 0) {
            switch (table != null ? 89 : 97) {
                case 97:
                    length = (short) (((short[]) null)[offset + indexBase] + lengthBase);
                    break;
                default:
                    length = (byte) (table[offset + indexBase] + lengthBase);
                    break;
            }
        }
        // A length of zero or less returns an empty string.
        if (length > 0) {
            int next = branchState + 7;
            branchSeed = next % 128;
            if (next % 2 == 0) {}
            // Chars after the first come from table entries, one per char, walking down from this
            // index; adjust adds one only when the length came from the table and the counter
            // parity selects it.
            int lastIndex = offset + length - 2 + indexBase;
            int adjust;
            switch (lengthFromTable != 0 ? 1 : 0) {
                case 1: {
                    int parity = branchState + 25;
                    branchSeed = parity % 128;
                    switch (parity % 2 == 0 ? 26 : 74) {
                        case 74:
                            adjust = 1;
                            break;
                        default:
                            adjust = 0;
                            break;
                    }
                    int pad = 2 % 2;
                    break;
                }
                default:
                    adjust = 0;
                    break;
            }
            int index = lastIndex + adjust;
            // The first char is startChar + charBase and uses no table entry.
            char current = (char) (startChar + charBase);
            builder.append(current);
            int count = 1;
            while (true) {
                switch (count < length ? 0 : 1) {
                    case 1:
                        break;
                    default: {
                        int parity = branchSeed + 51;
                        branchState = parity % 128;
                        if (parity % 2 != 0) {}
                        if (table != null) {
                            // Each next char is the previous char plus (entry + step) cast to
                            // byte, XORed with mask, and char arithmetic wraps modulo 65536; for
                            // example, with step 0 and mask 0, a previous char of 100 and an entry
                            // of 3 give 103, and an entry of -2 gives 98.
                            current += (byte) (table[index--] + step) ^ mask;
                        } else {
                            current += (short) (((short[]) null)[index--] + step) ^ mask;
                        }
                        builder.append(current);
                        count++;
                        continue;
                    }
                }
                break;
            }
        }
        return builder.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
