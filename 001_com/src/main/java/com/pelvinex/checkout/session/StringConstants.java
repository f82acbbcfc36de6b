/*
 * Fills six public static strings once, when the class is first initialized, by running
 * decodeString over a shared byte table. The static block calls decodeString many times with
 * arguments taken from the table, from the seed field and from literals, and stores the results of
 * six of those calls into valueOne through valueSix. decodeString reads only the table and its
 * three int arguments, so each result depends on nothing else. The table and seed are declared
 * above the static block, which matters because static initializers run in source order.
 */
package com.pelvinex.checkout.session;

/**
 * Static string constants decoded at class initialization.
 */
public final class StringConstants {
    /**
     * Set by the static block; reading any of these fields first triggers class initialization, so
     * callers see the value assigned there unless some code has since reassigned it, as nothing
     * here is final.
     */
    public static String valueOne;
    public static String valueTwo;
    public static String valueThree;
    public static String valueFour;
    public static String valueFive;
    public static String valueSix;

    /**
     * Delta table read by decodeString: the byte at each position, plus one, is added to the
     * previous output byte. Indexed reads of it in the static block also supply call arguments, so
     * changing one entry can change both the length and the content of decoded strings.
     */
    private static final byte[] encodedBytes = {90, -38, 69, -77, 60, -8, 1, -7, 10, -62, 64, -2, -4, -4, -7, 21, -27, 21, -6,
            -13, -4, 18, -16, 13, -53, 36, 4, 9, -4, -5, -12, 23, -61, 57, -15, -6, 2, -3, 14, -79, 60, 11, 5, -8, 5,
            -3, 6, -61, -2, 6, 11, 5, -8, 5, -3, 6, -28, -25, 69, 2, -13, -3, 10, -8, -41, -2, 15, 2, -13, -3, 10, -8,
            -8, 71, -23, 10, -1, -8, 14, -72, 69, -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 64, -8, -59, 49, 1,
            -1, 11, 5, -8, 5, -70, 17, 16, -6, -7, 13, -13, -6, -22, 64, -16, 23, -13, -9, 8, 5, -12, 4, 4, 0, -3, 2,
            -9, -9, 8, 5, -70, 16, -9, 12, -16, 4, -8, 12, 5, -20, 14, -8, 1, -7, 19, -28, 51, 11, -2, 4, 1, -9, -9, 12,
            -70, 51, 14, -8, -59, 70, -70, -3, 49, 1, -1, 11, 5, -8, 5, -70, 17, 16, -6, -7, 13, -13, -6, -22, 66, -14,
            13, -15, 14, -37, 16, 17, -1, 3, -9, 2, -15, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -70,
            -3, 60, 2, -1, -5, 9, -6, -28, 29, -15, 12, -37, 18, 11, -9, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8,
            -59, 70, -70, -3, 57, 9, -1, 1, -17, 12, -68, 51, -3, 16, -15, -4, 16, 1, -70, 49, 1, -1, 11, 5, -8, 5, -70,
            17, 16, -6, -7, 13, -13, -6, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 60, 2, -9, 1,
            4, 14, -8, 1, -7, 19, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -69, -4, 49, 1, -1, 11, 5, -8,
            5, -70, 17, 16, -6, -7, 13, -13, -6, -22, 51, 4, -8, 10, -1, -8, 8, -8, -3, -55, 70, -18, 12, -10, -4, 18,
            -37, 29, -15, 12, -48, 36, -8, 10, -1, -8, 8, -8, -3, -37, 44, 4, 3, -19, 12, 51, 1, -4, -10, 2, 2, -8, -24,
            18, 11, -9, -40, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 60, 2, -9, 1, 4, -64, 49,
            19, -2, -13, -4, 8, 5, -12, -7, -3, 18, -16, 71, -23, 10, -1, -8, 14, -72, 69, -15, 12, 3, -14, -7, 1, 13,
            -71, 73, -19, -4, -52, 49, 1, -1, 11, 5, -8, 5, -70, 17, 16, -6, -7, 13, -13, -6, -22, 49, 2, -1, 13, -14,
            13, -1, 44, 4, 5, -16, 8, 5, -12, -6, -39, 12, 6, 11, 5, -8, 5, -3, 6, -28, -16, 64, -16, 5, -3, 13, -69,
            53, 6, -8, -3, 16, -3, -4, -2, -6, -7, -5, 3, 11, -3, -1, 7, -8, -6, -7, -3, 18, -12, 5, -2, -48, 35, 11, 5,
            -8, 5, -3, 6, -61, -2, 6, 11, 5, -8, 5, -3, 6, -28, -25, 69, 2, -13, -3, 10, -8, -41, -2, 15, 2, -13, -3,
            10, -8, -8, -25, 61, 4, 9, -4, -5, -12, 23, -61, 57, -15, -6, 2, -3, 14, 71, -23, 10, -1, -8, 14, -72, 69,
            -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 64, -8, -59, 49, 1, -1, 11, 5, -8, 5, -70, 17, 16, -6,
            -7, 13, -13, -6, -22, 64, -16, 23, -13, -9, 8, 5, -12, 4, 4, 0, -3, 2, -9, -9, 8, 5, 71, -23, 10, -1, -8,
            14, -72, 69, -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 72, -10, -65, 50, 18, -2, -1, -6, -2, -65,
            65, -3, -8, -41, 51, 0, 4, -14, -8, -41, -25, 11, -14, 78, -78, 76, -11, 16, -22, -41, -25, 12, -15, 78,
            -78, 69, 2, -13, -3, 10, -8, -41, -25, 13, -16, 78, -78, 60, -3, 16, -15, -35, 47, -18, 12, -11, 14, -55,
            -25, 14, -17, 78, -78, 80, -15, -6, 15, -13, -44, -25, 15, -18, 78, -78, 65, -4, 3, -3, 0, 11, -56, -25, 16,
            -19, 78, -78, 60, 11, -4, 2, 2, -54, -25, 17, -20, 78, 12, 6, 11, 5, -8, 5, -3, 6, -28, -16, 64, -16, 5, -3,
            13, -69, 68, -16, 12, -6, 5, -53, 35, 11, 5, -8, 5, -3, 6, -61, -2, 6, 11, 5, -8, 5, -3, 6, -28, -25, 69, 2,
            -13, -3, 10, -8, -41, -2, 15, 2, -13, -3, 10, -8, -8, -25, 61, 4, 9, -4, -5, -12, 23, -61, 57, -15, -6, 2,
            -3, 14, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 49, 1, -1, 11, 5, -8, 5, -70, 17,
            16, -6, -7, 13, -13, -6, -22, 49, 1, -1, 1, 10, 3, -16, -2, -17, 16, 12, -6, 5, -51, 44, -11, -34, 43, -2,
            -11, 4, 10, -12, 5, -2, 4, -69, 67, -15, 12, 3, -14, -7, 1, -55, 70, -10, -9, 51, 11, -2, 4, 1, -9, -9, 12,
            -70, 51, 14, -8, -59, 70, -70, -3, 60, 2, 3, 0, -37, 16, 17, -1, 3, -9, 2, -15, 60, 2, -9, -1, 1, 4, -8,
            -57, 60, 2, -9, -35, 48, -18, 8, 5, 1, -4, -10, 2, 2, -8, -24, 18, 11, -9, -41, 71, -23, 10, -1, -8, 14,
            -72, 69, -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 72, -10, -65, 57, 4, 5, -16, 8, 5, -70, 61, 1,
            -14, 6, 2, -8, -57, 69, -16, 6, -63, 72, -18, 12, 0, -11, 5, -2, -64, 49, 14, -1, 2, -69, 70, 1, -10, -67,
            63, 1, -14, 6, 2, -8, -55, 63, -15, 19, -2, -13, -55, -4, 68, -6, -5, -7, 8, 71, -23, 10, -1, -8, 14, -72,
            69, -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 49, 1, -1, 11, 5, -8, 5, -70, 17, 16, -6, -7, 13,
            -13, -6, -22, 49, 2, -1, 13, -14, 13, -1, -69, 12, 6, 11, 5, -8, 5, -3, 6, -28, -16, 64, -16, 5, -3, 13,
            -69, 64, 1, -10, 12, -22, 1, 21, -59, 35, 11, 5, -8, 5, -3, 6, -61, -2, 6, 11, 5, -8, 5, -3, 6, -28, -25,
            69, 2, -13, -3, 10, -8, -41, -2, 15, 2, -13, -3, 10, -8, -8, -25, 61, 4, 9, -4, -5, -12, 23, -61, 57, -15,
            -6, 2, -3, 14, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 49, 1, -1, 11, 5, -8, 5,
            -70, 17, 16, -6, -7, 13, -13, -6, 36, 2, -1, 13, -14, 13, -1, -43, 26, -39, 51, 4, -4, -3, 7, 3, 5, -2, -72,
            73, -15, -6, 2, -3, 14, -70, 49, 12, -11, 13, -4, -7, -6, 13, -14, 13, 1, -10, 7, -2, -69, 51, 11, -2, 4, 1,
            -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 49, 1, -1, 11, 5, -8, 5, -70, 54, 8, 2, -12, 7, 4, -37, 16,
            17, -1, 3, -9, 2, -15, -54, 70, -18, 12, -10, -4, 18, -38, 26, -5, -7, 8, 51, -8, -33, 26, -39, 71, -23, 10,
            -1, -8, 14, -72, 69, -15, 12, 3, -14, -7, 1, 13, -71, 73, -19, -4, -52, 72, -10, -65, 49, 1, -1, 11, 5, -8,
            5, -70, 17, 16, -6, -7, 13, -13, -6, -22, 57, 4, 5, -16, 8, 5, 71, -23, 10, -1, -8, 14, -72, 69, -15, 12, 3,
            -14, -7, 1, 13, -71, 73, -19, -4, -52, 61, -9, 12, -16, 4, -8, 12, 5, 51, 11, -2, 4, 1, -9, -9, 12, -70, 51,
            14, -8, -59, 70, -70, -3, 68, -16, 12, -6, 5, -51, 44, -11, -34, 43, -2, -11, 4, 10, -12, 5, -2, 4, -69, 67,
            -15, 12, 3, -14, -7, 1, -55, 70, -10, -9, -55, 51, 11, 5, -8, 5, -3, 6, -75, -11, 11, -14, 78, -69, 60, -12,
            12, -8, 13, -21, 5, -3, -55, -11, 12, -15, 78, 51, 4, -4, -3, 7, 3, 5, -2, -72, 73, -15, -6, 2, -3, 14, -70,
            49, 12, -11, 13, -4, -7, -6, 15, -13, 9, -14, -1, -2, 14, -2, -14, -2, 4, 8, -14, -3, 16, 51, 11, -2, 4, 1,
            -9, -9, 12, -70, 51, 14, -8, -59, 70, -70, -3, 66, -14, 0, 11, -14, 13, -12, 13, -3, -6, -5, -7, 8, 49, 14,
            -1, 2, -69, 70, 1, -10, -67, 63, 1, -14, 6, 2, -8, -55, 63, -15, 19, -2, -13, -55, -4, 68, -6, -5, -7, 8,
            -64, 66, -14, 8, -10, 17, -23, 10};
    /**
     * Holds 73 when the static block runs, because this initializer comes earlier in the source;
     * expressions such as seed | 34 and seed | 38 derive size arguments from it.
     */
    private static int seed = 73;

    static {
        // Negating a table entry gives the padding, and the same value feeds this call's offset
        // (startIndex | 73) and size ((startIndex | 73) & 487), so all three arguments follow one
        // table byte.
        int startIndex = -encodedBytes[92];
        decodeString(startIndex, startIndex | 73, (startIndex | 73) & 487);
        decodeString(-encodedBytes[92], 443, seed | 34);
        decodeString(-encodedBytes[92], 1223, seed | 38);
        decodeString(-encodedBytes[92], 1132, 106);
        decodeString(-encodedBytes[92], 354, 104);
        decodeString(encodedBytes[66], 282, seed | 38);
        decodeString(encodedBytes[96], 1412, 116);
        decodeString(encodedBytes[145], 1412, 116);
        int offset = encodedBytes[122];
        decodeString(offset, offset | 897, seed | 32);
        // One table byte again drives the padding, and through OR and AND masks also the offset
        // and size of this call.
        int bufferPos = encodedBytes[632];
        decodeString(bufferPos, bufferPos | 1208, (bufferPos | 1208) & 350);
        decodeString(encodedBytes[632], 261, seed | 22);
        decodeString(encodedBytes[632], 366, 82);
        decodeString(encodedBytes[632], encodedBytes[632] | 1036, 85);
        decodeString(encodedBytes[632], encodedBytes[632] | 788, 88);
        decodeString(encodedBytes[632], 1173, encodedBytes[177]);
        decodeString(encodedBytes[632], 140, encodedBytes[73]);
        decodeString(encodedBytes[632], 1301, encodedBytes[837]);
        decodeString(encodedBytes[632], 783, encodedBytes[674] - 1);
        decodeString(encodedBytes[632], 957, 88);
        decodeString(encodedBytes[632], 1441, encodedBytes[685]);
        decodeString(encodedBytes[632], encodedBytes[632] | 920, encodedBytes[622]);
        decodeString(encodedBytes[632], 400, seed);
        decodeString(encodedBytes[632], encodedBytes[632] | 920, encodedBytes[622]);
        decodeString(encodedBytes[632], 287, encodedBytes[96]);
        decodeString(encodedBytes[632], 1228, encodedBytes[73]);
        decodeString(encodedBytes[632], 908, 86);
        decodeString(encodedBytes[632], 908, 86);
        decodeString(encodedBytes[632], 541, encodedBytes[4]);
        // Padding, offset and size all come from table entries here; the call is repeated, and
        // because the result is interned, the repeat yields the same pooled String instance.
        decodeString(encodedBytes[632], encodedBytes[734], -encodedBytes[95]);
        decodeString(encodedBytes[632], encodedBytes[734], -encodedBytes[95]);
        decodeString(encodedBytes[632], encodedBytes[632] | 816, 100);
        decodeString(encodedBytes[632], 1412, 87);
        decodeString(encodedBytes[632], encodedBytes[632] | 150, encodedBytes[158]);
        decodeString(encodedBytes[632], encodedBytes[632] | 532, encodedBytes[122]);
        // Its size is one less than a table entry, and since the length is 117 - size, the string
        // is one byte longer than that entry alone would give.
        valueOne = decodeString(encodedBytes[632], encodedBytes[632] | 648, encodedBytes[674] - 1);
        valueTwo = decodeString(encodedBytes[632], 1029, encodedBytes[354]);
        valueThree = decodeString(encodedBytes[632], 452, -encodedBytes[16]);
        // Here the offset itself is a table entry, so the start of the delta run moves if that
        // byte changes.
        valueFour = decodeString(encodedBytes[632], encodedBytes[76], encodedBytes[674]);
        decodeString(encodedBytes[632], 185, 86);
        decodeString(encodedBytes[632], 938, 97);
        valueFive = decodeString(encodedBytes[632], 1142, 85);
        valueSix = decodeString(encodedBytes[632], 1374, encodedBytes[645]);
    }

    /**
     * Produces 117 - size bytes: the first is 112 - padding and each later byte adds
     * encodedBytes[offset + 5 + j] + 1 to the one before. For example, size 114 gives b0 = 112 -
     * padding, b1 = b0 + encodedBytes[offset + 5] + 1, b2 = b1 + encodedBytes[offset + 6] + 1;
     * size 116 gives a single byte and reads no table entry. Size 117 makes an empty buffer whose
     * first store throws ArrayIndexOutOfBoundsException, larger sizes throw
     * NegativeArraySizeException, and an offset too near the end overruns the table; a throw from
     * the static block surfaces as ExceptionInInitializerError.
     */
    private static String decodeString(int padding, int offset, int size) {
        // Kept as an int so sums may leave the byte range; the cast on each store keeps only the
        // low 8 bits, so values wrap modulo 256.
        int decodedByte = 112 - padding;
        byte[] tempBuffer = encodedBytes;
        byte[] newBuffer = new byte[117 - size];
        int lastIndex = newBuffer.length - 1;
        // Starts four past offset and is incremented at the top of every pass, so the first delta
        // read is at offset + 5; the increment on the final pass is never used.
        int encodedBytePos = offset + 4;
        for (int j = 0; ; j++) {
            encodedBytePos++;
            newBuffer[j] = (byte) decodedByte;
            // Breaking after the store but before the table read means n output bytes consume only
            // n - 1 table entries.
            if (j == lastIndex) {
                break;
            }
            decodedByte = decodedByte + tempBuffer[encodedBytePos] + 1;
        }
        // The deprecated hibyte constructor with 0 maps each byte to the char with the same
        // unsigned value, 0 to 255, so no charset is involved; intern returns the canonical pooled
        // instance, so equal results share one String.
        return new String(newBuffer, 0).intern();
    }
}
