package com.dalsalio.TrustDefenderMobile;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Stand-in for the ThreatMetrix TrustDefenderMobile device-profiling SDK, which no package registry
 * serves. It does not profile the device: each profiling run ends, on a worker thread, with a
 * session id made from its input (org id, profiling server, app package, options, the count of
 * the last package scan and start time)
 * and a status, handed to the end notifier of its {@link Config} or to its {@link ProfileNotify}.
 */
public class TrustDefenderMobile {

    /**
     * The status codes as they are reached through this class; they are the {@code THMStatusCode}
     * constants of this package.
     */
    public static final class THMStatusCode {
        public static final com.dalsalio.TrustDefenderMobile.THMStatusCode THM_OK =
                com.dalsalio.TrustDefenderMobile.THMStatusCode.THM_OK;

        private THMStatusCode() {
        }
    }

    private String orgId;
    private Config config = new Config();
    private ProfileNotify completionNotifier;
    private volatile String sessionID = "";
    private volatile com.dalsalio.TrustDefenderMobile.THMStatusCode status;
    private volatile boolean cancelled;
    private volatile int scannedPackages;
    private Thread worker;
    private static final long RUN_MILLIS = 200;

    public TrustDefenderMobile() {
    }

    public TrustDefenderMobile(final String orgId) {
        this.orgId = orgId;
    }

    public void init(final Config config) {
        this.config = config;
    }

    public void setTimeout(final int timeout) {
        config.setTimeout(timeout);
    }

    /**
     * Sets the notifier for the next runs. A run still going is waited for, at most the configured
     * timeout, so it ends with the notifier it started with.
     */
    public void setCompletionNotifier(final ProfileNotify notifier) throws InterruptedException {
        final Thread running = worker;
        if (running != null && running.isAlive()) {
            running.join(Math.max(config.timeout, 1) * 1000L);
        }
        this.completionNotifier = notifier;
    }

    /**
     * Starts a profiling run with the context, server and end notifier of the {@link Config}.
     */
    public void doProfileRequest() {
        startRun(config.context, config.fpServer);
    }

    /**
     * Starts a profiling run for the given org id and profiling server; the services URL is part of
     * the session input.
     */
    public void doProfileRequest(final Context context, final String servicesUrl, final String orgId,
            final String fpServer) {
        this.orgId = orgId;
        config.setContext(context);
        startRun(context, servicesUrl + '|' + fpServer);
    }

    public String getSessionID() {
        return sessionID;
    }

    public com.dalsalio.TrustDefenderMobile.THMStatusCode getStatus() {
        return status;
    }

    /**
     * Counts the packages installed on the device (type 0: all of them) on a worker thread; the
     * count goes into the input of the next run.
     */
    public void doPackageScan(final int type) {
        final Context context = config.context;
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PackageManager packageManager = context.getPackageManager();
                scannedPackages = packageManager.getInstalledPackages(type).size();
            }
        }).start();
    }

    /**
     * A run still going ends without calling any notifier.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Drops the context and the notifiers; a run still going calls neither of them.
     */
    public void tidyUp() {
        config.context = null;
        config.endNotifier = null;
        completionNotifier = null;
    }

    private void startRun(final Context context, final String server) {
        cancelled = false;
        final long startedAt = System.currentTimeMillis();
        final String input = orgId + '|' + server + '|' + (context != null ? context.getPackageName() : "") + '|'
                + config.options + '|' + scannedPackages + '|' + startedAt;
        final EndNotifier endNotifier = config.endNotifier;
        final ProfileNotify notifier = completionNotifier;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // A run takes a moment, as the real one talks to its server: the result never comes
                // back before the caller has set up its own timeout.
                try {
                    Thread.sleep(RUN_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                final String id = UUID.nameUUIDFromBytes(input.getBytes(Charset.forName("UTF-8"))).toString()
                        .replace("-", "");
                final com.dalsalio.TrustDefenderMobile.THMStatusCode result = !TextUtils.isEmpty(orgId)
                        && context != null ? com.dalsalio.TrustDefenderMobile.THMStatusCode.THM_OK
                        : com.dalsalio.TrustDefenderMobile.THMStatusCode.THM_Internal_Error;
                if (cancelled) {
                    return;
                }
                sessionID = id;
                status = result;
                // A notifier that tidyUp() dropped while the run went on is not called.
                if (endNotifier != null && endNotifier == config.endNotifier) {
                    endNotifier.complete(new ProfilingResult(id, result));
                }
                if (notifier != null && notifier == completionNotifier) {
                    notifier.complete();
                }
            }
        });
        worker.start();
    }
}
