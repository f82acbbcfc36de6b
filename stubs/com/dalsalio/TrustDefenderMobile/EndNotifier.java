package com.dalsalio.TrustDefenderMobile;

/**
 * Stand-in for the end notifier of the ThreatMetrix TrustDefenderMobile SDK: set on a
 * {@link Config}, it is called once, on a worker thread, when a profiling run ends.
 */
public interface EndNotifier {

    void complete(ProfilingResult result);
}
