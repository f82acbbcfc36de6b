package com.pelvinex.checkout.request;

/**
 * Names of the values a request hands to the client together with its body. Each key carries
 * the header name it is sent under.
 */
public enum RequestKeys {
    /** Accepted response type, added to every request by ApiCall.getBuilder. */
    TYPE("Accept"),
    /** Per-initialisation id from SessionState.getCorrelationId. */
    MERCHANT_ID("X-CORRELATION-ID"),
    /** Device-profiling session id. */
    REQUEST_ID("X-THMID"),
    /** Session token of the calls ApiCall.buildRequest builds. */
    SESSION_ID("v-token"),
    /** Current service token from SessionState.getToken. */
    STATE("v-token"),
    /** Device-profiling session id of the address calls. */
    REFERENCE("X-THMID"),
    /** Transaction id of rate-limited calls. */
    CALLBACK("RATE_LIMITED_HDR"),
    /** Merchant API key. */
    MERCHANT("X-MERCHANT-API-KEY"),
    /** Id of the card a token is asked for. */
    CARD("X-CARD-ID"),
    /** Mode of a token request. */
    MODE("X-TOKEN-MODE"),
    /** Device-profiling session id that ApiCall.buildRequest adds. */
    SUB_ID("X-THMID");

    private final String key;

    RequestKeys(String key) {
        this.key = key;
    }

    public final String getKey() {
        return this.key;
    }
}
