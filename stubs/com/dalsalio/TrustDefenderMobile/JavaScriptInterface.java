package com.dalsalio.TrustDefenderMobile;

/**
 * Stand-in for the JavaScript bridge of the ThreatMetrix TrustDefenderMobile SDK, through which a
 * profiling page reports values (its alert() texts, handed on by {@link WebChromeWrapper}).
 */
class JavaScriptInterface {

    private String lastValue;

    /**
     * Keeps the reported value as the latest one and returns it.
     */
    String getString(final String value) {
        lastValue = value;
        return lastValue;
    }
}
