/*
 * Adds the cached session token as a request header, whose name is built from the byte table. This
 * happens only when the user logged in through OAuth with fingerprint or password and a token
 * exists; other requests pass through without it.
 */
package com.pelvinex.checkout.foundation.core;

import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.session.TokenCache;

import retrofit.RequestInterceptor;

public final class AuthHeaderInterceptor implements RequestInterceptor {
    private static final byte[] encodedStrings = {18, 53, 79, -120, 0, 0, 2, 0, 2, 14, 0, -20, 21, -5, -4, -6, 9};

    @Override
    public void intercept(RequestFacade requestFacade) {
        StringBuilder authDescription = new StringBuilder().append(AuthenticatedUserFlowData.getInstance().getAuthType());
        int separatorSeed = encodedStrings[6] - 1;
        authDescription.append(decodeString(separatorSeed, separatorSeed, separatorSeed).intern()).append(
                TokenCache.getSessionToken());
        // The token is read at request time, so each request uses whatever token the cache holds
        // at that moment.
        if ((AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP == AuthenticatedUserFlowData.getInstance().getAuthType()
                || AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_PASSWORD == AuthenticatedUserFlowData.getInstance().getAuthType())
                && null != TokenCache.getSessionToken()) {
            byte headerSeed = encodedStrings[4];
            requestFacade.addHeader(decodeString(headerSeed, headerSeed, headerSeed).intern(), TokenCache.getSessionToken());
        }
    }


    // Decodes an obfuscated string from the byte table.
    private final static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        // Length is 12 - 9 * lengthSeed, so a seed of 1 gives 3 bytes, while 2 or more gives a
        // negative size that throws.
        int length = 12 - lengthSeed * 9;
        int value = 97 - valueSeed * 65;
        int index = 6 - 2 * indexSeed;
        byte[] data = encodedStrings;
        byte[] result = new byte[length];
        // Each byte after the first adds the next table entry to a running value, kept to its low
        // 8 bits by the cast.
        for (int pos = -1; ; ) {
            result[++pos] = (byte) value;
            if (pos == length - 1)
                break;
            value += data[index];
            index++;
        }
        return new String(result, 0);
    }

}
