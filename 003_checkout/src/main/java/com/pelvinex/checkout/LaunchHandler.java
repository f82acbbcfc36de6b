/*
 * Opens CheckoutWebActivity on behalf of a ManualCheckout. launch builds the intent from the
 * owner's host context and tags it with a fresh random UUID. It records that id on the owner
 * through updateSession and then starts the activity, while decodeString produces the extra keys.
 */
package com.pelvinex.checkout;

import android.content.Intent;

import com.strings.cipher.BlockCipher;

import java.util.UUID;

final class LaunchHandler implements ManualCheckoutSession.ManualCheckoutLaunchHandler {
    private static int[] keyTable;
    private ManualCheckout owner;

    LaunchHandler(ManualCheckout manualCheckout) {
        this.owner = manualCheckout;
    }

    @Override
    public final void launch() {
        Intent intent = new Intent(this.owner.hostContext.getActivity(), CheckoutWebActivity.class);
        intent.putExtra(decodeString(new int[0], 14).intern(), this.owner.hostContext.getProfile().getEnvironment() + KeyBuilder.getDefaultName());
        String uuid = UUID.randomUUID().toString();
        intent.putExtra(decodeString(new int[0], 15).intern(), uuid);
        // The id reaches the owner before startActivity, so the session already holds it when the
        // new activity marks it launched.
        this.owner.updateSession(uuid);
        this.owner.hostContext.getActivity().startActivity(intent);
    }

    // Decodes an obfuscated string constant, two ints (four chars) per block.
    private static String decodeString(int[] encoded, int length) {
        int[] input = encoded;
        char[] data = new char[4];
        // Each int supplies two chars, the high 16 bits then the low 16 bits, so the input length
        // must be even and at least length / 2; for example, 0x00050007 yields chars 5 and 7
        // before decryption.
        char[] output = new char[input.length << 1];
        // BlockCipher gets a fresh copy of the table on every call, so nothing it does to the
        // table carries over to later calls.
        int[] table = (int[]) keyTable.clone();

        for (int pos = 0; pos < input.length; pos += 2) {
            data[0] = (char) (input[pos] >> 16);
            data[1] = (char) input[pos];
            data[2] = (char) (input[pos + 1] >> 16);
            data[3] = (char) input[pos + 1];
            BlockCipher.decrypt(data, table, false);
            output[pos << 1] = data[0];
            output[(pos << 1) + 1] = data[1];
            output[(pos << 1) + 2] = data[2];
            output[(pos << 1) + 3] = data[3];
        }
        return new String(output, 0, length);
    }

    static {
        keyTable = new int[]{};
    }
}
