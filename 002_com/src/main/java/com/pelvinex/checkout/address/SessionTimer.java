/*
 * Watches session activity on a background daemon thread and tells the owning SessionManager when
 * to request a session again or to expire it. The manager arrives through onSessionCreated.
 * onSessionStarted then replaces any running PollingThread, which calls poll every sleepPeriod
 * milliseconds until stopped. Lifecycle callbacks on the caller's thread and poll on the worker
 * share the volatile timestamps lastActiveTime, blockedSince and blockedUntil. Each poll does
 * nothing, sets a backoff deadline and calls requestSession, or clears the block and calls
 * expireSession.
 */
package com.pelvinex.checkout.address;

import java.util.Date;
import java.util.UUID;

/**
 * Periodically checks the session activity and notifies the session manager.
 */
public final class SessionTimer implements SessionManager.SessionListener {

    /**
     * Worker thread polling the session state in a fixed interval.
     */
    private PollingThread worker;

    private SessionManager listener;

    /**
     * Set by onSessionResumed and cleared by poll when it calls expireSession; while it is null,
     * poll never calls requestSession.
     */
    private volatile Long blockedSince;

    /**
     * Refreshed by onSessionStarted, onSessionSuspended and after each expireSession; poll expires
     * the session once this is more than pollInterval old.
     */
    private volatile long lastActiveTime;

    private final long sessionTimeout;

    private final long pollInterval;

    private final long sleepPeriod;

    private final long backoffDelay;

    /**
     * While this deadline lies ahead, poll does not call requestSession again; onSessionResumed
     * resets it to null.
     */
    private volatile Long blockedUntil;
    private static final byte[] ENCODED_MESSAGES = {29,52,53,-39,2,-4,2,1,1,1,87,-33,28,-3,-5,10,-27,20,13,5,-11,10,-12,15,-32,20,2,13,-12,15,-10,-45,-25,31,-13,14,-81,84,-13,15,1,-9,7,0,-77,85,-10,5,-7,11,7,0,-83,78,9,-1,2,-83,67,4,-68,72,12,-12,-3,20,-14,14,-81,85,-11,-6,14,-77,87,-1,-4,-3,-5,10,-77,83,-12,2,13,-12,15,-10,-71,78,-3,6,-4,5,9,-7,-76,74,6,7,-14,14,5,-20,12,1,1,1,74,11,-28,-1,28,-3,-5,10,-40,52,-7,-6,10,-12,0,-41,-25,55,-1,28,-3,-5,10,-77,74,11,-82,70,20,-7,-6,10,-12,0,1,70,20,-7,-6,10,8,-88,85,-10,5,-7,-68,74,6,-77,1,79,2,9,-60,1,1,1,87,-33,28,-3,-5,10,-27,20,13,5,-11,10,-12,15,-32,20,2,13,-12,15,-10,-71,14,-12,85,-4,1,-78,84,-3,1,0,-77,85,-4,-78,85,-1,8,-88,66,7,-5,9,6,-77,1,78,-39,29,18,-5,-2,-3,15,2,-33,20,2,13,-12,15,-10,-17,-1,28,-3,-5,10,-42,31,12,1,-49,-25,7,1,1,1,87,-33,28,-3,-5,10,-27,20,13,5,-11,10,-12,15,-32,20,2,13,-12,15,-10,-71,14,-12,79,2,-78,87,-20,12,-2,-4,-67,87,-1,-4,-3,-5,10,-77,85,-4,-78,83,-12,2,13,-12,15,-10,34,-78,66,3,18,-10,7,0,0,-25,22,5,-7,14,-81,84,-13,16,-83,78,-39,29,18,-5,-2,-3,15,2,-33,20,2,13,-12,15,-10,-17,-1,28,-3,-5,10,-42,31,12,1,-75,85,-4,-78,-12,15,-13,16,-29,-1,28,-3,-5,10,-25,22,5,-7,14,2,-18,18,3,0,-25,22,5,-7,14,1,1,1,73,-6,19,-29,31,-13,14,-30,19,15,1,-9,7,0,-40,52,-7,-6,10,-12,0,-41,-25};
    private static int DECODE_OFFSET = 38;

    public SessionTimer(final long pollInterval, final long sessionTimeout,
                        final long sleepPeriod, final long backoffDelay) {
        // Equal values are rejected too, so a block always reaches the sessionTimeout check in
        // poll before it outlasts pollInterval and is expired outright.
        if (pollInterval <= sessionTimeout) {
            throw new IllegalArgumentException(decodeString(-ENCODED_MESSAGES[88], ENCODED_MESSAGES[2], 336));
        }
        this.pollInterval = pollInterval;
        this.sessionTimeout = sessionTimeout;
        this.sleepPeriod = sleepPeriod;
        this.backoffDelay = backoffDelay;
    }

    @Override
    public final void onSessionCreated(final SessionManager sessionState) {
        // Must run before onSessionStarted, because poll calls requestSession and expireSession on
        // this reference without a null check.
        this.listener = sessionState;
    }

    @Override
    public final boolean isSessionAlive() {
        return worker != null && worker.isAlive();
    }

    @Override
    public final void onSessionStarted() {
        decodeString(ENCODED_MESSAGES[298], ENCODED_MESSAGES[81], ENCODED_MESSAGES[15]);
        // stopLoop only clears a flag, so a replaced thread finishes its current sleep and may run
        // one more poll alongside the new thread before it exits.
        if (worker != null) {
            worker.stopLoop();
            worker = null;
        }
        worker = new PollingThread();
        // Set before start so the first poll measures pollInterval from now rather than from an
        // older timestamp.
        lastActiveTime = System.currentTimeMillis();
        worker.start();
    }

    @Override
    public final void onSessionStopped() {
        decodeString(ENCODED_MESSAGES[4], ENCODED_MESSAGES[81], 365);
        if (worker != null) {
            worker.stopLoop();
            worker = null;
        }
    }

    @Override
    public final void onSessionSuspended() {
        // Postpones the next ping-based expiry without touching the block timestamps.
        lastActiveTime = System.currentTimeMillis();
    }

    @Override
    public final void onSessionResumed() {
        decodeString(ENCODED_MESSAGES[35], -ENCODED_MESSAGES[134], -ENCODED_MESSAGES[32]);
        // Dropping the old deadline lets the first poll past sessionTimeout call requestSession at
        // once.
        blockedSince = System.currentTimeMillis();
        blockedUntil = null;
    }

    static void checkpoint() {
    }

    /**
     * Take pollInterval 10000, sessionTimeout 5000, backoffDelay 2000, and a resume at t = 0 with
     * lastActiveTime 0. At 6000 no ping is due, there is no deadline, and 0 + 5000 < 6000, so the
     * deadline becomes 8000 and requestSession runs. At 7000 the deadline holds and nothing
     * happens. At 9000 requestSession runs again with deadline 11000. At 10001 the block is older
     * than pollInterval, so the final step expires the session.
     */
    static void poll(final SessionTimer worker) {
        decodeString(ENCODED_MESSAGES[19], ENCODED_MESSAGES[159], ENCODED_MESSAGES[91]);
        
        boolean backoff = false;
        boolean ping = false;
        final long now = System.currentTimeMillis();

        if (worker.blockedSince != null) {
            backoff = now - worker.blockedSince > worker.pollInterval;
            if (backoff) {
                int offset = (DECODE_OFFSET -2);
                decodeString(offset, ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0x108);
            }
        }

        if (!backoff) {
            // Strict comparison: at exactly lastActiveTime + pollInterval no ping is due yet.
            ping = worker.lastActiveTime + worker.pollInterval < now;
            int offset = (-ENCODED_MESSAGES[32]);
            decodeString(offset, ENCODED_MESSAGES[43], ENCODED_MESSAGES[43]);
            int length = ENCODED_MESSAGES[23];
            decodeString(length, ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0xe3);
            decodeString(ENCODED_MESSAGES[43], -ENCODED_MESSAGES[44], 128);

            // Without a pending ping the session is only renewed after a block has lasted too long
            if (!ping) {
                final boolean sessionExpired;
                final Long blockedUntil = worker.blockedUntil;
                if (worker.blockedSince == null) {
                    decodeString(ENCODED_MESSAGES[1], ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0x7f);
                    sessionExpired = false;
                } else if (blockedUntil != null
                           && blockedUntil > now) {

                    // Still waiting for the backoff delay to pass.
                    new StringBuilder().append(decodeString(-ENCODED_MESSAGES[44], ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0xce))
                            .append(new Date(blockedUntil.longValue()))
                            .append(decodeString(ENCODED_MESSAGES[59], ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0xd3)).append(new Date(now));
                    sessionExpired = false;
                } else {
                    // Reached with no deadline or a passed one; at exactly blockedSince +
                    // sessionTimeout nothing is requested yet.
                    sessionExpired = worker.blockedSince + worker.sessionTimeout < now;
                    int blockedOffset = (-ENCODED_MESSAGES[32]);
                    decodeString(blockedOffset, ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0x16a);
                    int blockedLength = ENCODED_MESSAGES[23];
                    decodeString(blockedLength, ENCODED_MESSAGES[43], ENCODED_MESSAGES[43] | 0xe3);
                    decodeString(ENCODED_MESSAGES[43], -ENCODED_MESSAGES[44], 128);
                }

                if (sessionExpired) {
                    // Each request moves the deadline forward, so during one block requestSession
                    // runs at most once per backoffDelay.
                    worker.blockedUntil = now + worker.backoffDelay;
                    int messageOffset = -ENCODED_MESSAGES[116];
                    new StringBuilder().append(decodeString(messageOffset, ENCODED_MESSAGES[159], ENCODED_MESSAGES[206])).append(new Date(worker.blockedUntil.longValue()));
                    worker.listener.requestSession();
                    return;
                }
                int ip = 8|DECODE_OFFSET;
                decodeString(ENCODED_MESSAGES[42], ip, ENCODED_MESSAGES[97]);
                return;
            }
        }

        // Reached on backoff or a due ping: clears the block, restarts the activity clock and
        // expires with a null argument, leaving blockedUntil as it was.
        worker.blockedSince = null;
        worker.lastActiveTime = System.currentTimeMillis();
        worker.listener.expireSession((String) null);
    }

    /**
     * Returns length + 2 interned bytes. Byte 0 is value + 32, and byte n is byte n - 1 plus
     * ENCODED_MESSAGES[369 - offset + n - 1] - 1. Every index read this way must lie inside the
     * table.
     */
    private static String decodeString(int length, int value, int offset) {
        final byte[] data = ENCODED_MESSAGES;
        value += 32;
        int i = 0;
        length += 2;
        int index = 369 - offset;
        final byte[] buffer = new byte[length];
        length--;
        while (true) {
            buffer[i] = (byte) value;
            if (i == length) {
                return new String(buffer, 0).intern();
            }
            i++;
            final byte step = data[index];
            index++;
            value = value + step - 1;
        }
    }

    /**
     * Worker thread polling the session state in a fixed interval.
     * 
     */
    final class PollingThread extends Thread {
        /**
         * volatile so that a stopLoop call from another thread is seen on the loop's next check.
         */
        private volatile boolean running = true;
        private SessionTimer owner;
        private static final byte[] ENCODED_THREAD_NAME = {7,-76,-119,17,20,3,-9,12,-83,83,-13,9,-14,-5,2,-69,69,2,4,-6,9,-12,-4,-2,0,-20,16,1,-12,4,-8,17,13,-1,-11,5,-2,-27,20,3,-9,12,-31,19,9,-14,-5,2,-69};

        PollingThread() {
            // The random UUID suffix gives each worker a distinct thread name.
            super(decodeString(ENCODED_THREAD_NAME[24], -ENCODED_THREAD_NAME[37], ENCODED_THREAD_NAME[14]).intern() + UUID.randomUUID().toString());
            owner  = SessionTimer.this;
            // As a daemon, a still-running worker does not keep the JVM from exiting.
            setDaemon(true);
        }

        @Override
        public final void run() {
            decodeString(32, ENCODED_THREAD_NAME[4], ENCODED_THREAD_NAME[32]).intern();
            checkpoint();
            while (running) {
                poll(owner);
                try {
                    // An interrupt is swallowed, so only stopLoop ends the loop, and the thread
                    // exits once the current sleep is over, up to sleepPeriod later.
                    Thread.sleep(owner.sleepPeriod);
                } catch (InterruptedException e) {
                    // keep polling
                }
            }
            decodeString(ENCODED_THREAD_NAME[27], ENCODED_THREAD_NAME[24], ENCODED_THREAD_NAME[24]).intern();
            checkpoint();
        }

        /**
         * Stops the loop.
         */
        public final void stopLoop() {
            running = false;
        }

        /**
         * Writes 21 - length bytes, so length must stay below 21. Byte 0 is end + 83, and byte n
         * is byte n - 1 plus ENCODED_THREAD_NAME[start + 3 + n] + 1. Unlike the outer decoder it
         * does not intern; callers do.
         */
        private static String decodeString(int end, int start, int length) {
            start += 4;
            final byte[] buffer = new byte[(21 - length)];
            int i = 0;
            end += 83;
            while(true)
            {
                buffer[i] = (byte) end;
                if (i == (21 - length) - 1) {
                    return new String(buffer, 0);
                }
                end = (end + ENCODED_THREAD_NAME[start] + 1);
                i++;
                start++;
            }
        }
    }
}
