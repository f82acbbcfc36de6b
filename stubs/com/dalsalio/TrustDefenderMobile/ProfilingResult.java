package com.dalsalio.TrustDefenderMobile;

/**
 * Stand-in for the profiling result of the ThreatMetrix TrustDefenderMobile SDK: the session id and
 * status that a profiling run of the stand-in hands to its {@link EndNotifier}.
 */
public class ProfilingResult {

    private final String sessionID;
    private final THMStatusCode status;

    ProfilingResult(final String sessionID, final THMStatusCode status) {
        this.sessionID = sessionID;
        this.status = status;
    }

    public String getSessionID() {
        return sessionID;
    }

    public THMStatusCode getStatus() {
        return status;
    }
}
