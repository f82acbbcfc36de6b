package com.dalsalio.TrustDefenderMobile;

/**
 * Stand-in for the status codes of the ThreatMetrix TrustDefenderMobile device-profiling SDK,
 * which no package registry serves. A profiling run of the stand-in ends in one of these.
 */
public enum THMStatusCode {
    /** The profiling run had what it needs (an org id and a context) and produced a session id. */
    THM_OK,
    /** The profiling run lacked its org id or context; the session id is still made. */
    THM_Internal_Error
}
