/*
 * Holds process-wide static checkout settings: the environment config, a current-request value and
 * a key string built from a byte table. Setting the config first clears cached tokens. It then
 * stores the config both here and in EnvironmentHolder, so both readers see the same value. The
 * config accessors are synchronized on the class; the current-request accessors are not.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.session.TokenCache;

public final class CheckoutConfig {

    private static VisaEnvironmentConfig environmentConfig; // Thread safe getter/setter

    public static int MODE_FIRST = 1;
    public static int MODE_SECOND = 2;

    private static int currentRequest;

    private static final byte[] encodedBytes = {81, -51, 110, 21, 11, 58, -41, 58, -58, 27, 1};

    public static synchronized VisaEnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    public static synchronized void setEnvironmentConfig(VisaEnvironmentConfig environmentConfig) {
        // Tokens cached under the previous environment are dropped before the new config becomes
        // visible to readers.
        TokenCache.clearTokens();
        CheckoutConfig.environmentConfig = environmentConfig;
        // The newer request classes read the same config from EnvironmentHolder.
        EnvironmentHolder.setEnvironmentConfig(environmentConfig);
    }

    /**
     * Builds the string one byte at a time. It starts from a value derived from the table's last
     * entry, and after each write steps that value by the next table entry plus 9 until the buffer
     * is full. The result is interned.
     */
    public static String decodeKey() {
        int i = encodedBytes[10] - 1;
        int j = 0;
        int length = 8 - 3 * i;
        byte[] array = encodedBytes;
        int y = 3 * i + 103;
        int k = 4 * i + 4;
        byte[] buffer = new byte[length];
        length--;
        while (true) {
            buffer[j] = (byte) y;
            if (j++ == length) {
                return new String(buffer, 0).intern();
            }
            byte b = array[k];
            k++;
            y = y - b + 9;
        }
    }

    public static int getRequestCode() {
        // Returns 0 while no config has been set.
        return environmentConfig != null ? environmentConfig.getVisaCheckoutRequestCode() : 0;
    }

    public static int getCurrentRequest() {
        return currentRequest;
    }

    public static void setCurrentRequest(int currentRequest) {
        CheckoutConfig.currentRequest = currentRequest;
    }
}
