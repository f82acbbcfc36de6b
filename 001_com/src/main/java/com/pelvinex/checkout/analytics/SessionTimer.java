/*
 * Drives session expiry and token refresh for SessionManager from a background polling thread.
 * SessionManager.create() builds it from StringTable seconds converted to milliseconds and passes
 * itself in through setManager. The manager then calls startRefresh, stopRefresh, recordActivity
 * and markAuthenticated, which write the volatile timestamps. The thread reads those timestamps on
 * each pass and calls back expireSession or requestRefreshToken. setManager must run before
 * startRefresh, because the loop uses manager without a null check.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.fragment.ButtonFragmentConstants;

import java.util.Date;
import java.util.UUID;

/**
 * Session timer for the {@link com.pelvinex.checkout.analytics.SessionManager}.
 * <p>
 * A daemon thread checks the timestamps at a fixed interval. Activity and
 * authentication timestamps are recorded on request and read by the thread.
 * When the idle timeout or the authentication age passes the session timeout,
 * the session is expired through the manager.
 * </p>
 * <p>
 * When the authentication is older than the refresh threshold, a token refresh
 * is requested from the manager. No further refresh is requested until the
 * lockout period has passed or a new authentication is recorded.
 * </p>
 */
public final class SessionTimer implements SessionManager.Listener {

    /**
     * Used as the idle limit and also as the cap on authentication age in the run loop.
     */
    private final long idleTimeoutMs;
    /**
     * Age after which a token refresh is requested; the constructor requires it to be strictly
     * smaller than idleTimeoutMs.
     */
    private final long authTimeoutMs;
    /**
     * Sleep between passes, so a change to a timestamp is acted on at most this long after it is
     * written.
     */
    private final long refreshIntervalMs;
    /**
     * After a refresh request, no further request is made until this much time has passed.
     */
    private final long lockoutMs;

    /**
     * Null until setManager runs.
     */
    private SessionManager manager;
    /**
     * The only thread this object still controls; startRefresh replaces it and stopRefresh nulls
     * it.
     */
    private RefreshThread refreshThread;

    /**
     * A Long so that null can mean no authentication has been recorded, or the session has just
     * been expired. It is volatile because caller threads write it and the polling thread reads
     * it.
     */
    private volatile Long authTime;
    /**
     * Starts at 0, so startRefresh must stamp it before a thread runs or the first pass would find
     * the session idle since time zero.
     */
    private volatile long lastActivityTime;
    /**
     * Null or already in the past means no lockout applies.
     */
    private volatile Long lockedUntil;

    private static final byte[] STRING_DATA = {33, -75, 101, 59, 31, -13, 14, -81, 84, -13, 15, 1, -9, 7, 0, -77, 85, -10, 5,
            -7, 11, 7, 0, -83, 78, 9, -1, 2, -83, 67, 4, -68, 72, 12, -12, -3, 20, -14, 14, -81, 85, -11, -6, 14, -77,
            87, -1, -4, -3, -5, 10, -77, 83, -12, 2, 13, -12, 15, -10, -71, 78, -3, 6, -4, 5, 9, -7, -76, 74, 6, 7, -14,
            14, 5, -20, 12, 1, 1, 1, 74, 11, -28, -1, 28, -3, -5, 10, -40, 52, -7, -6, 10, -12, 0, -41, -25, 55, -1, 28,
            -3, -5, 10, -77, 74, 11, -82, 70, 20, -7, -6, 10, -12, 0, 1, 79, 2, 9, -60, 0, -25, 22, 5, -7, 14, -81, 84,
            -13, 16, -83, 78, -39, 29, 18, -5, -2, -3, 15, 2, -33, 20, 2, 13, -12, 15, -10, -17, -1, 28, -3, -5, 10,
            -42, 31, 12, 1, -75, 85, -4, -78, 2, -18, 18, 3, 0, -25, 22, 5, -7, 14, 1, 1, 1, 73, -6, 19, -29, 31, -13,
            14, -30, 19, 15, 1, -9, 7, 0, -40, 52, -7, -6, 10, -12, 0, -41, -25, 2, -4, 2, 1, 1, 1, 87, -33, 28, -3, -5,
            10, -27, 20, 13, 5, -11, 10, -12, 15, -32, 20, 2, 13, -12, 15, -10, -45, -25, 1, 70, 20, -7, -6, 10, 8, -88,
            85, -10, 5, -7, -68, 74, 6, -77, 1, 1, 1, 87, -33, 28, -3, -5, 10, -27, 20, 13, 5, -11, 10, -12, 15, -32,
            20, 2, 13, -12, 15, -10, -71, 14, -12, 85, -4, 1, -78, 84, -3, 1, 0, -77, 85, -4, -78, 85, -1, 8, -88, 66,
            7, -5, 9, 6, -77, 1, 78, -39, 29, 18, -5, -2, -3, 15, 2, -33, 20, 2, 13, -12, 15, -10, -17, -1, 28, -3, -5,
            10, -42, 31, 12, 1, -49, -25, 7, 1, 1, 1, 87, -33, 28, -3, -5, 10, -27, 20, 13, 5, -11, 10, -12, 15, -32,
            20, 2, 13, -12, 15, -10, -71, 14, -12, 79, 2, -78, 87, -20, 12, -2, -4, -67, 87, -1, -4, -3, -5, 10, -77,
            85, -4, -78, 83, -12, 2, 13, -12, 15, -10, 34, -78, 66, 3, 18, -10, 7, 0, -12, 15, -13, 16, -29, -1, 28, -3,
            -5, 10, -25, 22, 5, -7, 14};
    private static int stringSeed = 161;

    private static final byte[] THREAD_STRING_DATA = {106, 115, 110, 51, -20, -3, 9, -12, 83, -83, 13, -9, 14, 5, -2, 69, -69, -2,
            -4, 6, -9, 12, 4, 2, 0, 20, -16, -1, 12, -4, 8, -17, -13, 1, 11, -5, 2, 27, -20, -3, 9, -12, 31, -19,
            -9, 14, 5, -2, 69};
    private static int threadStringSeed = 116;

    public SessionTimer(final long idleTimeoutMs, final long authTimeoutMs,
                        final long refreshIntervalMs, final long lockoutMs) {
        // For example, idle 900000 with auth 600000 passes, while equal values throw.
        if (idleTimeoutMs <= authTimeoutMs) {
            throw new IllegalArgumentException(
                decode(-STRING_DATA[179], STRING_DATA[14], -STRING_DATA[59]));
        }
        this.idleTimeoutMs = idleTimeoutMs;
        this.authTimeoutMs = authTimeoutMs;
        this.refreshIntervalMs = refreshIntervalMs;
        this.lockoutMs = lockoutMs;
    }

    @Override
    public final void setManager(final SessionManager m) {
        manager = m;
    }

    @Override
    public final boolean isRunning() {
        // False as soon as stopRefresh() runs, because the field is nulled even while the old
        // thread may still be sleeping.
        return refreshThread != null && refreshThread.isAlive();
    }

    @Override
    public final void startRefresh() {
        decode(STRING_DATA[14], STRING_DATA[14] | 0x9b, STRING_DATA[162]);
        // The old thread is only flagged, not interrupted. It can finish its current pass and its
        // sleep before exiting, so two threads may briefly exist.
        if (refreshThread != null) {
            refreshThread.requestStop();
            refreshThread = null;
        }
        refreshThread = new RefreshThread();
        // The stamp is written before start() so the new thread's first pass measures idleness
        // from now.
        lastActivityTime = System.currentTimeMillis();
        refreshThread.start();
    }

    @Override
    public final void stopRefresh() {
        decode(STRING_DATA[14], STRING_DATA[14] | 0xbf, STRING_DATA[27]);
        if (refreshThread != null) {
            refreshThread.requestStop();
            refreshThread = null;
        }
    }

    @Override
    public final void recordActivity() {
        // A plain volatile write; the thread only notices it on its next pass.
        lastActivityTime = System.currentTimeMillis();
    }

    @Override
    public final void markAuthenticated() {
        decode(STRING_DATA[11], 376, STRING_DATA[6]);
        // Clearing the lockout lets the next pass request a refresh as soon as the new
        // authentication passes authTimeoutMs.
        authTime = System.currentTimeMillis();
        lockedUntil = null;
    }

    // No-op hook, called when the refresh thread starts and stops.
    static void debugHook() { }

    /**
     * Builds length+2 bytes, starting from 115 - seed and reading the table from offset+4, where
     * each next byte is the previous one plus the table entry minus one; the result is interned.
     */
    private static String decode(int seed, int offset, int length) {
        int pos = 0;
        offset += 4;
        byte[] data = STRING_DATA;
        length += 2;
        int value = 115 - seed;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0).intern();
            }
            pos++;
            byte delta = data[offset];
            offset++;
            value = value + delta - 1;
        }
    }

    /**
     * Same scheme over THREAD_STRING_DATA: length+8 bytes starting from 115 - seed, with each next
     * byte being the previous one minus the entry plus one.
     */
    private static String decodeThreadString(int length, int seed, int offset) {
        int value = 115 - seed;
        int pos = 0;
        offset += 4;
        byte[] data = THREAD_STRING_DATA;
        length += 8;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            pos++;
            offset++;
            value = value - data[offset] + 1;
        }
    }

    final class RefreshThread extends Thread {

        /**
         * Volatile so that a requestStop() from another thread is seen at the loop's next check.
         */
        private volatile boolean running = true;

        RefreshThread() {
            super(decodeThreadString(THREAD_STRING_DATA[34], threadStringSeed & 0xa8,
                THREAD_STRING_DATA[37] - 1).intern() +
                UUID.randomUUID().toString());
            // Daemon, so the thread does not keep the process alive.
            setDaemon(true);
        }

        @Override
        public final void run() {
            decodeThreadString(THREAD_STRING_DATA[24], THREAD_STRING_DATA[24],
                -THREAD_STRING_DATA[43]).intern();
            debugHook();
            while (running) {
                {
                    decode(STRING_DATA[30], STRING_DATA[30] | 0x9b, STRING_DATA[18]);
                    long currentTime = System.currentTimeMillis();
                    final boolean authExpired;
                    // With no authentication recorded, only idleness can expire the session.
                    if (authTime == null) {
                        authExpired = false;
                    } else {
                        // For example, with idleTimeoutMs 900000 and authTime 0, a pass at 900001
                        // counts as expired and one at exactly 900000 does not.
                        authExpired =
                            currentTime - authTime > idleTimeoutMs;
                        if (authExpired) {
                            decode(
                                STRING_DATA[52], STRING_DATA[32], STRING_DATA[32] >>> 1);
                        }
                    }
                    final boolean expired;
                    if (authExpired) {
                        expired = true;
                    } else {
                        // For example, with lastActivityTime 1000 and idle 900000, the session
                        // expires at 901001 but not at 901000.
                        expired = lastActivityTime + idleTimeoutMs < currentTime;
                        decode(STRING_DATA[52], stringSeed + 4,
                            -STRING_DATA[95]);
                        decode(
                            STRING_DATA[52], 220, STRING_DATA[10]);
                        decode(
                            STRING_DATA[62], 314, STRING_DATA[14]);
                    }
                    if (expired) {
                        // Clearing authTime and restamping activity keeps the following passes
                        // from expiring the session again at once.
                        authTime = null;
                        lastActivityTime = System.currentTimeMillis();
                        // SessionManager.expireSession calls stopRefresh on this timer, which
                        // flags this thread, so it exits after its sleep.
                        manager.expireSession(null);
                        Analytics.trackNavigation(ButtonFragmentConstants.ANALYTICS_BASE_URL);
                    } else {
                        boolean lockedOut = false;
                        final Long lockedUntilValue = lockedUntil;
                        // Without an authentication there is nothing to refresh.
                        if (authTime == null) {
                            lockedOut = false;
                            decode(
                                STRING_DATA[52], 315, STRING_DATA[88]);
                        } else if (lockedUntilValue != null && lockedUntilValue > currentTime) {
                            // While locked out, the pass only builds a message and requests
                            // nothing.
                            new StringBuilder()
                                .append(decode(
                                    STRING_DATA[52], 236, -STRING_DATA[15]))
                                .append(new Date(lockedUntilValue))
                                .append(decode(
                                    STRING_DATA[52], 109, STRING_DATA[30]))
                                .append(new Date(currentTime));
                            lockedOut = false;
                        } else {
                            // For example, with authTime 0, authTimeoutMs 600000 and lockoutMs
                            // 60000, a pass at 600001 requests a refresh and sets lockedUntil to
                            // 660001. No further request is made before that time unless
                            // markAuthenticated clears the lockout.
                            lockedOut =
                                authTime + authTimeoutMs < currentTime;
                            decode(
                                STRING_DATA[52], 194, -STRING_DATA[95]);
                            decode(
                                STRING_DATA[52], 220, STRING_DATA[10]);
                            decode(
                                STRING_DATA[62], 314, STRING_DATA[14]);
                        }
                        if (lockedOut) {
                            lockedUntil = currentTime + lockoutMs;
                            new StringBuilder()
                                .append(decode(
                                    STRING_DATA[30], 114, -STRING_DATA[87]))
                                .append(new Date(lockedUntil));
                            // SessionManager expires the session if the refresh reply carries
                            // status 403.
                            manager.requestRefreshToken();
                        } else {
                            decode(37, 368, STRING_DATA[13]);
                        }
                    }
                }
                try {
                    // Interruptions are swallowed, and this class never interrupts the thread;
                    // stopping relies only on the running flag.
                    Thread.sleep(refreshIntervalMs);
                } catch (InterruptedException ignore) {
                }
            }
            decodeThreadString(
                THREAD_STRING_DATA[10], THREAD_STRING_DATA[42], THREAD_STRING_DATA[27]).intern();
            debugHook();
        }

        public final void requestStop() {
            // Takes effect only after the current pass and sleep finish.
            running = false;
        }

    }

}
