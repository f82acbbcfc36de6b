package com.dalsalio.TrustDefenderMobile;

import android.content.Context;

/**
 * Stand-in for the profiling configuration of the ThreatMetrix TrustDefenderMobile SDK. Each setter
 * returns this config so calls can be chained; {@link TrustDefenderMobile#init} takes it.
 */
public class Config extends BaseConfig {

    int options = THM_OPTION_ALL;
    int timeout;
    boolean registerForLocationServices;
    Context context;
    String fpServer;
    EndNotifier endNotifier;

    /**
     * The time in seconds a running profile may take before a new notifier stops waiting for it.
     */
    public Config setTimeout(final int timeout) {
        this.timeout = timeout;
        return this;
    }

    public Config setRegisterForLocationServices(final boolean registerForLocationServices) {
        this.registerForLocationServices = registerForLocationServices;
        return this;
    }

    public Config setContext(final Context context) {
        this.context = context;
        return this;
    }

    /**
     * The profiling server the session is made for.
     */
    public Config setFPServer(final String fpServer) {
        this.fpServer = fpServer;
        return this;
    }

    public Config setEndNotifier(final EndNotifier endNotifier) {
        this.endNotifier = endNotifier;
        return this;
    }
}
