package com.pelvinex.checkout.config;

/**
 * App events the checkout reports, each with the name it is logged under and whether it is on.
 */
public enum FeatureFlags {
    ANALYTICS("analytics", true),
    SIGN_UP_COMPLETE("sign_up_complete", true),
    REVIEW_VIEWED("review_viewed", true);

    private final String eventName;
    private final boolean enabled;

    FeatureFlags(String eventName, boolean enabled) {
        this.eventName = eventName;
        this.enabled = enabled;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }
}
