/*
 * Keeps the process-wide environment configuration that the other utilities read, such as
 * ClientInfoBuilder's services URL. Setting a new configuration resets the session state first.
 * getServiceUrl picks one of two decoded strings depending on whether the production configuration
 * is active.
 */
package com.pelvinex.checkout.utils;

import com.pelvinex.checkout.request.SessionState;

/**
 * Holds the current environment configuration.
 */
public final class EnvironmentHolder {

    private static final byte[] encodedBytes = {105, 3, -54, -121, -24, 70, -69, -2, 70, -57, 12, 2, 49, -50,
            49, -67, 18, -8};

    /**
     * Decodes a string from the encoded table.
     *
     * @return the decoded string
     */

    private static String decode(final int paramInt1, final int paramInt2, final int paramInt3) {
        // The length is 8 - 3 * paramInt2 and the first byte is 97 + 6 * paramInt3. Each further
        // byte subtracts the next entry, and because ++i pre-increments, the first entry read is
        // at 11 - 7 * paramInt1.
        final byte[] arrby = new byte[8 - 3 * paramInt2];
        int i = 10 - 7 * paramInt1;
        final int n = arrby.length;
        int j = 0;
        int k = 97 + 6 * paramInt3;
        do {
            final int m = j + 1;
            arrby[j] = ((byte) k);
            if (m != n)
                k -= encodedBytes[++i];
            else
                return new String(arrby, 0);
            j = m;
        } while (true);
    }

    private static VisaEnvironmentConfig environmentConfig;

    public static synchronized VisaEnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    /**
     * Sets the environment configuration and clears the current session state.
     *
     * @param environmentConfig
     *            the environment config.
     */
    public static synchronized void setEnvironmentConfig(final VisaEnvironmentConfig environmentConfig) {
        // Clearing before storing means no session state carries over into the new environment.
        SessionState.clear();
        EnvironmentHolder.environmentConfig = environmentConfig;
    }

    public static String getServiceUrl() {
        // This compares the reference against the PRODUCTION constant, so a null or non-production
        // configuration takes the second branch.
        if (VisaEnvironmentConfig.PRODUCTION == environmentConfig) {
            return decode(0, 0, 1).intern();
        } else {
            return decode(encodedBytes[11] - 1, encodedBytes[11] - 2, encodedBytes[11] - 2).intern();
        }
    }

    /**
     * Returns 0 until a configuration has been set.
     */
    public static int getRequestCode() {
        if (environmentConfig != null) {
            return environmentConfig.getVisaCheckoutRequestCode();
        }
        return 0;
    }
}
