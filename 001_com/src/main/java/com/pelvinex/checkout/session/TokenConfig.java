package com.pelvinex.checkout.session;

/**
 * Holds configurable numeric settings.
 */
public class TokenConfig {
    /**
     * Mutable statics. TokenCache reads the lifetime on every check, so a change also applies to
     * tokens already cached.
     */
    public static int idleTimeoutSeconds = 370;

    /**
     * Token lifetime in seconds.
     */
    public static int tokenLifetimeSeconds = 480;

    public static int retryCount = 5;

    public static int retryDelaySeconds = 20;
}
