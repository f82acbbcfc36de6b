package com.dalsalio.TrustDefenderMobile;

/**
 * Stand-in for the completion notifier of the ThreatMetrix TrustDefenderMobile SDK: set with
 * {@link TrustDefenderMobile#setCompletionNotifier}, it is called once, on a worker thread, when a
 * profiling run ends; the result is then read from the profiler.
 */
public interface ProfileNotify {

    void complete();
}
