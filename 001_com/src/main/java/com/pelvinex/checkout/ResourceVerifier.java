/*
 * Checks that compiled XML resources still match stored digests. verifyAllResources builds an
 * instance of a class loaded through ReflectiveBootstrap, reads its map from resource IDs to
 * expected hex digests, and passes each ID to verifyResource. verifyResource flattens the XML
 * through XmlTextConverter, hashes the text with HashUtil and compares the result with the map
 * entry. The first mismatch stops the loop with an IllegalAccessException that names the resource
 * entry.
 */
package com.pelvinex.checkout;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v4.util.ArrayMap;

final class ResourceVerifier {


    private static boolean verifyResource(int id, Resources resources, ArrayMap<Integer, String> hashes) {
        // This call runs before the try block, so an ID with no resource raises
        // Resources.NotFoundException out of this method instead of returning false.
        resources.getResourceEntryName(id);
        String rawXml;
        String digest;
        try {
            XmlResourceParser xmlResourceParser = resources.getXml(id);
            decodeString(0x8e, stringData[26], stringData[14]);
            rawXml = XmlTextConverter.flattenXml(xmlResourceParser);
            digest = HashUtil.digestHex(rawXml);
            final String currentHash = hashes.get(id);
            if (currentHash == null) {
                decodeString(stringData[19], stringData[125], -stringData[175]);
            }
            // A missing map entry leaves currentHash null, and equals(null) is false, so such an
            // ID fails verification.
            if (digest.equals(currentHash)) {
                decodeString(0xa1, stringData[13], stringData[13] | 0x12);
                return true;
            } else {
                decodeString(0x6e, stringData[13], stringData[125]);
                decodeString(97, -stringData[199], stringData[26]);
                decodeString(223, stringData[33], -stringData[6]);
                return false;
            }
        } catch (Exception e) {
            decodeString(stringData[127] - 1, -stringData[180], stringData[22]);
            e.getMessage();
        }
        // Any parse or hashing exception falls through to here, so an unreadable resource counts
        // as a mismatch.
        return false;
    }

    protected static void verifyAllResources(Resources resources) throws IllegalAccessException {
        try {
            try {
                Object reflectionMergeMap;
                try {
                    reflectionMergeMap = ReflectiveBootstrap.loadClass("com.pelvinex.checkout."+"ˎ").getDeclaredConstructor().newInstance();
                } catch (Throwable throwable) {
                    // Reflective construction wraps constructor failures, so throwing the cause
                    // hands the constructor's own exception to the outer catch.
                    throw throwable.getCause();
                }
                ArrayMap<Integer, String> container = (ArrayMap<Integer, String>) ReflectiveBootstrap
                        .loadClass("com.pelvinex.checkout."+"ˎ").getDeclaredField("ˊ").get(reflectionMergeMap);

                for (int x : container.keySet()) {
                    // The map is read again through a public-field lookup for every key, while the
                    // loop iterates the key set read once above.
                    if (!verifyResource(x, resources, (ArrayMap) ReflectiveBootstrap.loadClass("com.pelvinex.checkout."+"ˎ").getField("ˊ").get(reflectionMergeMap))) {
                        throw new IllegalAccessException(decodeString(196, stringData[78], stringData[84]) + resources.getResourceEntryName(x));
                    }
                }
                return;
            } catch (IllegalAccessException e) {
                decodeString(33, stringData[13], stringData[38]);
                e.getMessage();
                // The IllegalAccessException is rethrown as is, reaches the outer catch and leaves
                // through rethrow unchanged.
                throw e;
            }
        } catch (Throwable throwable) {
            // rethrow's unchecked cast lets any Throwable, checked or not, leave this method
            // without wrapping, despite the narrower throws clause.
            throw rethrow(throwable);
        }
    }


    private static final byte[] stringData = {70, -78, -36, -59, 45, 7, -8, -7, 11, -70, 78, -83, 71, 4, 6, -9, -67,
            68, 13, -1, 4, -14, 18, -8, 11, -3, 0, -77, 46, -8, -14, -20, 71, 10, 4, -81, 27, -25, 20, 15, -3, 7, -2,
            -14, 3, -68, 42, 38, 7, -14, 3, 12, -8, 12, 6, -88, 68, 6, -2, -1, 9, -74, 71, -4, 9, 4, -6, 0, -67, 27,
            -25, 46, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 87, -16, 14, -8, -2, 20, -15, 6, -6, -70, 83, -12, 15, -3,
            7, -2, -14, 3, -42, -25, -12, 46, -8, -14, -20, 77, 4, -13, 4, 2, 0, -67, 14, 20, 15, -3, 7, -2, -14, 3,
            -68, 73, -6, 19, -82, 67, 4, 1, 10, -77, 85, -18, 13, 4, -10, 14, -12, 0, -67, 88, -13, 12, -11, -45, -25,
            16, 14, -8, -2, 20, -15, 6, -6, -70, 83, -12, 15, -3, 7, -2, -14, 3, -42, -25, 20, 15, -3, 7, -2, -14, 3,
            -68, 88, -21, 19, -82, 84, 3, -17, 1, 3, 15, 1, -12, 16, -8, 1, 14, -88, 87, -16, 14, -8, -2, 4, -3, 0,
            -41, -25, 14, 13, 4, -10, 14, -12, 0, -67, 83, -12, 15, -3, 7, -2, -14, 3, -68, 71, 10, 7, -6, -9, -67, 71,
            10, 4, -81, 36, -13, 4, 2, 0, -67, 83, -12, 15, -3, 7, -2, -14, 3, -68, 57, -10, 0, -43, 30, -28};

    // Decodes an obfuscated string from stringData.
    private static String decodeString(int string, int variable, int getString) {
        // Builds getString + 14 bytes: the first is 0x56 - variable, and byte k + 1 is byte k plus
        // stringData[string + 5 + k] minus one, for k from 0.
        getString += 0xE;
        string += 0x4;
        variable = 0x56 - variable;
        int i = -1;
        byte[] data = stringData;
        byte[] currentString = new byte[getString];
        int last = getString - 1;
        boolean run = true;

        while (run) // do until i == last
        {
            i++;
            string++;
            currentString[i] = (byte) variable;
            if (i == last)
                break;

            variable = variable + data[string];
            variable -= 1;
        }
        return new String(currentString, 0).intern();
    }

    /**
     * Declared to return RuntimeException so callers can write throw rethrow(t); it always throws
     * and never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T
    {
        throw (T) throwable;
    }

}
