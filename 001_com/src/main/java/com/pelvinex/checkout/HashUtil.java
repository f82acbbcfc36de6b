/*
 * Hashes a string's bytes with a MessageDigest whose algorithm name decodeString builds, and
 * returns the digest as lowercase hex, two characters per byte; ResourceVerifier compares these
 * strings with stored values.
 */
package com.pelvinex.checkout;

import java.security.MessageDigest;

public final class HashUtil {

    public static String digestHex(String string) throws Exception {
        MessageDigest crypt = MessageDigest.getInstance(decodeString());
        crypt.update(string.getBytes());
        byte[] digest = crypt.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a leading zero: byte
            // 0x0a gives 0x10a, then "10a", then "0a".
            sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    private static final byte[] stringData = new byte[]{
            0x5a, -0x26, 0x45, -0x4d, -0x3, 0x3
    };

    // Decodes the digest algorithm name from stringData.
    private static String decodeString() {
        int pos = 0;
        int value = 77;
        byte[] data = stringData;
        int offset = 4;
        byte[] bts = new byte[3];

        while (true) {
            bts[pos] = (byte) value;
            if (pos == 2) {
                return new String(bts, 0).intern();
            }
            byte delta = data[offset];
            pos++;
            offset++;
            value = value - delta - 12;
        }
    }
}
