package com.pelvinex.checkout.model;

import java.util.List;

/**
 * The SDK versions the service still supports, per platform.
 */
public class SdkVersionResponse {

    private Android android;

    public Android getAndroid() {
        return android;
    }

    /**
     * Supported Android SDK versions; mcom lists the versions of this SDK.
     */
    public static class Android {

        private List<String> mcom;

        public List<String> getMcom() {
            return mcom;
        }
    }
}
