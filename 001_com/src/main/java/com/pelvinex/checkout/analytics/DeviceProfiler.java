/*
 * Runs device profiling through a TrustDefenderMobile instance and reports the end of it by
 * posting a ThmSuccessEvent on the default EventBus. startProfiling configures the profiler,
 * starts the request, and schedules a four-second Timer task as a fallback. Both the EndNotifier
 * callback and the timer path can post the event, so listeners can go on even if the callback
 * never arrives. A successful result stores its session ID in the shared singleton, where
 * getSessionId and isProfileExpired read it. reset tears the profiler down and drops the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dalsalio.TrustDefenderMobile.Config;
import com.dalsalio.TrustDefenderMobile.EndNotifier;
import com.dalsalio.TrustDefenderMobile.ProfilingResult;
import com.dalsalio.TrustDefenderMobile.THMStatusCode;
import com.dalsalio.TrustDefenderMobile.TrustDefenderMobile;
import com.pelvinex.checkout.event.signup.ThmSuccessEvent;
import com.pelvinex.checkout.utils.CheckoutConfig;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceProfiler extends CheckoutBase {

    static final String TAG = DeviceProfiler.class.getSimpleName();
    /**
     * Static flag that only the timer path sets. Once it is true, a later THM_OK callback stores
     * the session ID but skips the package scan and the second post.
     */
    static boolean profilingDone = false;
    /**
     * Created lazily by getInstance. reset puts it back to null, so later callers get a new object
     * with an empty session ID.
     */
    private static DeviceProfiler instance = null;
    TrustDefenderMobile profiler;
    Handler handler;
    private String sessionId = "";
    /**
     * Starts 1,800,000 ms (30 minutes) before construction, so the age test in isProfileExpired
     * sits at its limit from the start and passes a moment later.
     */
    private Date lastProfiledAt = new Date(new Date().getTime() - 1800000L);
    private Timer timer;

    public static DeviceProfiler getInstance() {
        if (instance == null) {
            instance = new DeviceProfiler();
        }
        return instance;
    }

    /**
     * True when no session ID is held or when the reference time is more than 30 minutes old. For
     * example, 31 minutes gives 1,860,000 > 1,800,000, so it returns true.
     */
    public final boolean isProfileExpired() {
        return (sessionId == null
                || "".equals(sessionId)
                || (new Date().getTime() - lastProfiledAt.getTime() > 1800000L));
    }

    public final String getSessionId() {

        return sessionId;
    }

    /**
     * Does nothing when no profiler was built, so a call before startProfiling, or a second call,
     * leaves the singleton and timer in place. Setting handler to null makes a timer task that is
     * still pending skip its post.
     */
    @Override
    public final void reset() {
        if (profiler == null) {
            return;
        }
        profiler.cancel();
        profiler.tidyUp();
        profiler = null;
        instance = null;
        handler = null;
        timer = null;
    }

    public final void startProfiling(Context context) {
        decodeString(codeOffset - 3, 12, encodedStrings[16]);
        // Below API level 9 no profiler is created and the success event is posted at once, so
        // listeners get the same signal with the session ID still empty.
        if (Build.VERSION.SDK_INT < 9) {
            decodeString(codeOffset & 0xe7, -encodedStrings[20], 105);
            EventBus.getDefault().post(new ThmSuccessEvent());
            return;
        }
        decodeString(encodedStrings[46], encodedStrings[35], encodedStrings[35] | 0x16);
        CheckoutConfig.decodeKey();
        // The profiler is keyed with the value from CheckoutConfig.decodeKey.
        profiler = new TrustDefenderMobile(CheckoutConfig.decodeKey());
        // init receives all settings, including the server value from decodeString and the
        // EndNotifier below, before doProfileRequest starts the request.
        profiler.init(new Config().setTimeout(3).setRegisterForLocationServices(true).setContext(context)
                .setFPServer(decodeString(encodedStrings[16], encodedStrings[16], -encodedStrings[6]))
                .setEndNotifier(new EndNotifier() {
                    // obfuscated string data
                    private final byte[] encodedResults = {
                            90, -38, 69, -77, 33, 3, -7, 8, -13, -74, 69, -4, 13, -2, -13, 3, -9, -73, 50, -14, 3,
                            -47, 49, 16, 12, -2, -12, 4, -3, -80, 71, -7, -56, -16, -2, 65, 3, -5, -4, 6, -4, 3, -9,
                            -73, 84, -19, 11, -1, -12, 4, -3, -80, 63, 11, -12, -70, 74, 1, -10, -2, 0, 3, -9, -73,
                            71, 3, 16, 12, -2, -12, 4, -3, -80, 71, -7, -70, 27, -31, 35, -80, 65, -4, 9, -2, -12,
                            -3, 0, 6, -77, 75, -10, 13, -14, 5, -13, -70, 68, 7, 1, -84, 66, -1, 15, -15, -8, 0,
                            -71, 78, 0, -5, -11, 1, 1, -5, 3, -9, -59};

                    @Override
                    public final void complete(final ProfilingResult result) {

                        // On THM_OK the session ID is stored before the profilingDone check, so
                        // getSessionId returns it even when the timer fired first.
                        if (result.getStatus() == THMStatusCode.THM_OK) {
                            sessionId = result.getSessionID();
                            decodeResultMessage(-encodedResults[77], encodedResults[18], encodedResults[12]).intern();
                            // The timer path already posted the event, so this returns without
                            // scanning or posting again.
                            if (profilingDone) {
                                return;
                            }
                            decodeResultMessage(37, 23, encodedResults[5]).intern();
                            decodeResultMessage(-encodedResults[77], encodedResults[18], encodedResults[12]).intern();
                            decodeResultMessage(encodedResults[60], encodedResults[60], encodedResults[60]).intern();
                            decodeString(codeOffset - 3, -encodedStrings[51], -encodedStrings[91]);
                            // Cancelling stops the pending fallback task from posting a second
                            // event. timer is null after reset, hence the check.
                            if (timer != null) {
                                timer.cancel();
                                timer.purge();
                            }
                        }
                        // Reached on THM_OK before the timer fired, and on any other status. For a
                        // non-OK status the timer is not cancelled, so the timer path can also
                        // post later.
                        profiler.doPackageScan(0);
                        EventBus.getDefault().post(new ThmSuccessEvent());
                    }

                    // decodes an obfuscated string from encodedResults
                    private String decodeResultMessage(int indexSeed, int lengthSeed, int value) {
                        // Builds a string of 63 - lengthSeed bytes. The first byte is value + 70,
                        // and each later byte adds the next encodedResults entry plus 2, reading
                        // from index 2 * indexSeed + 4. For example, lengthSeed 60 gives three
                        // bytes and reads two entries.
                        int index = 2 * indexSeed + 4;
                        value += 70;
                        int position = 0;
                        int length = 63 - lengthSeed;
                        byte[] decoded = new byte[length];
                        while (true) {
                            decoded[position++] = (byte) value;
                            if (position == length) {
                                // The hibyte constructor turns each byte into the char with the
                                // same low 8 bits and a zero high byte, without using any charset.
                                return new String(decoded, 0);
                            }
                            byte delta = encodedResults[index];
                            index++;
                            value = value + delta + 2;
                        }
                    }
                }));
        profiler.doProfileRequest();
        // Start timer here to support if the call-back never comes in
        int codeSeed = codeOffset - 3;
        decodeString(codeSeed, codeSeed >>> 2, 75);
        // Handler() binds to the Looper of the calling thread, so startProfiling must run on a
        // thread that has one. The timeout Runnable later runs on that thread.
        if (handler == null) {
            handler = new Handler();
        }
        TimerTask timerTask = new TimerTask() {

            @Override
            public final void run() {
                // The TimerTask runs on the Timer's own thread, so the work is posted back through
                // the handler. A null handler means reset ran and nothing is posted.
                if (handler != null) {
                    handler.post(new Runnable() {
                        // obfuscated string data
                        private final byte[] encodedMessage = {
                                126, 0, 88, -26, -12, 5, -25, 21, 4, -8, 10, 6, -1, -32, 21, 4, -8, 13, -82, 83,
                                -14, 15};

                        @Override
                        public final void run() {
                            decodeTimeoutMessage(encodedMessage[1]).intern();
                            // Set before posting, so a THM_OK callback that arrives late sees it
                            // and does not post a duplicate event.
                            profilingDone = true;
                            EventBus.getDefault().post(new ThmSuccessEvent());
                        }

                        // decodes an obfuscated string from encodedMessage
                        private String decodeTimeoutMessage(int seed) {
                            // Produces 3 * seed + 19 bytes, starting at value 3 * seed + 116 and
                            // adding encodedMessage entries from index 4 * seed + 4, one per
                            // further byte.
                            int value = 3 * seed + 116;
                            int index = 4 * seed + 4;
                            int length = 3 * seed + 19;
                            int position = 0;
                            byte[] decoded = new byte[length];
                            while (true) {
                                decoded[position] = (byte) value;
                                if (position == length - 1) {
                                    return new String(decoded, 0);
                                }
                                byte delta = encodedMessage[index];
                                position++;
                                index++;
                                value += delta;
                            }
                        }
                    });
                }
            }
        };
        // Each call creates a new Timer thread. The task runs once, 4000 ms after scheduling.
        timer = new Timer();
        timer.schedule(timerTask, 4000);
    }


    // obfuscated string data
    private static final byte[] encodedStrings = {
            40, -46, 70, -72, -28, -2, -11, -4, 3, -9, 3, 67, -56, -24, -14, 9, 0, -23, 35,
            -28, -19, -2, 5, -19, 84, -84, -6, -1, 5, -7, -7, -1, -9, 3, -58, 8, -14, 9, 0,
            -23, 35, -28, -19, -2, 5, -19, 32, -25, -8, 4, -14, -10, -3, 28, -25, -8, 4, -17,
            -41, -2, -17, 7, -6, -11, 20, -24, -9, 21, -25, -8, 4, -14, -10, -3, 28, -25, -8,
            4, -17, -24, -14, 9, 0, -23, 3, 4, -19, -2, 5, -19, 84, -51, -39, 7, 26, -31, 38,
            22, 8, -9, 59, -76, 9, -14, 14, 47, -57, -16, -2, -42, -15, 23, -24, -14, 9, 0, -23,
            35, -28, -19, -2, 5, -19, 36, -38, -1, 5, -7, -7, -1, -9, 3};

    private static int codeOffset = 57;

    // decodes an obfuscated string from encodedStrings
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        // Produces lengthSeed + 12 bytes, starting at value 116 - valueSeed. Each further byte
        // subtracts the next entry and 4, reading from index 109 - indexSeed. For example,
        // lengthSeed 0 gives 12 bytes and reads 11 entries. The result is interned.
        int index = 109 - indexSeed;
        int value = 116 - valueSeed;
        final byte[] encodedText = encodedStrings;
        int position = -1;
        int length = lengthSeed + 12;
        byte[] decoded = new byte[length];
        int last = length - 1;
        while (true) {
            position++;
            decoded[position] = (byte) value;
            if (position == last) {
                return new String(decoded, 0).intern();
            }
            value = value - encodedText[index] - 4;
            index++;
        }
    }

}
