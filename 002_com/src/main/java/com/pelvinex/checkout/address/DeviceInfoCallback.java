/*
 * Serves as the listener that DeviceInfoSender attaches to each enrollment request it builds,
 * keeping a reference to that sender. Each of the two callbacks puts a string from decode and the
 * received JSON together in a StringBuilder.
 */
package com.pelvinex.checkout.address;

import org.json.JSONObject;

final class DeviceInfoCallback extends ErrorCallback {

    // Encoded string table read by decode()
    private static final byte[] command = {112, 34, 99, 84, -36, 16, -2, -4, -16, -2, 11, -17, 7, -2, -15, 87, -85, 12, -11,
            -8, 82, -70, -3, -19, 11, 4, -4, 67, -75, -7, 6, -11, 63, 12, -2, -52, -21, -16, 1, -1, -1, -7, 12, 41, 24,
            -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -11, 8, 66, -70, -3, -19, 11, 4, -4, 67, -75, -7, 6, -11, 63,
            12, -2, -52, -21, -16, 1, -1, -1, -7, 12, 41, 24};
    private DeviceInfoSender owner;

    DeviceInfoCallback(DeviceInfoSender sender) {
        super();
        this.owner = sender;
    }

    @Override
    public final void onError(JSONObject json) {
        new StringBuilder(DeviceInfoCallback.decode(command[38] - 1, command[38], command[38] - 1).intern()).append(json);
    }

    @Override
    public final void onResult(JSONObject json) {
        new StringBuilder(DeviceInfoCallback.decode(command[38], command[38] - 1, command[38]).intern()).append(json);
    }

    // Decodes a string from the encoded table
    private static String decode(int length, int offset, int seed) {
        byte[] table = DeviceInfoCallback.command;
        // The three arguments set the start index, output length and first byte. Offset 1 starts
        // at table index 4, length 1 gives 39 bytes, and each later byte is the previous one minus
        // the table entry minus 2.
        int position = 45 - offset * 41;
        int size = 42 - length * 3;
        int index = 0;
        int value = 83 - seed * 13;
        byte[] chars = new byte[size];
        int last = size - 1;
        while(true) {
            chars[index] = ((byte)value);
            // Stops right after the last slot is filled, so size - 1 table entries are read; a
            // size of zero or less fails with an array exception.
            if(index++ == last) {
                break;
            }

            value = value - table[position] - 2;
            ++position;
        }

        return new String(chars, 0);
    }
}
