/*
 * Runs one device-profiling request at a time through a TrustDefenderMobile instance and reports
 * the end of it on the default EventBus as a ThmSuccessEvent. profileDevice registers a completion
 * notifier, starts the request with the service URL from EnvironmentHolder, then schedules a
 * ProfileTimeoutTask for 4000 ms later. If the callback comes first it cancels the timer; if the
 * timeout comes first it sets the static profileCompleted flag, and the late callback then returns
 * before posting. The stored session ID and the time of the last successful profile decide
 * isExpired(). reset() tears the profiler down and clears the singleton, so the next getInstance()
 * builds a fresh one.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.dalsalio.TrustDefenderMobile.ProfileNotify;
import com.dalsalio.TrustDefenderMobile.TrustDefenderMobile;
import com.pelvinex.checkout.event.signup.ThmSuccessEvent;
import com.pelvinex.checkout.utils.EnvironmentHolder;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Timer;

public class FraudProfiler {

    static final String TAG = FraudProfiler.class.getSimpleName();
    /**
     * Created eagerly; reset() sets it to null, after which getInstance() lazily creates a new
     * instance.
     */
    private static FraudProfiler instance = new FraudProfiler();

    /**
     * Empty until the completion callback stores the library's session ID; isExpired() treats null
     * or empty as expired.
     */
    private String sessionId = "";
    /**
     * Set 30 minutes before construction, so the age check in isExpired() already fails a moment
     * later; it moves forward only when a profile completes with THM_OK.
     */
    private Date lastProfiled = new Date(new Date().getTime() - 30 * 60 * 1000);
    /**
     * Bound to the Looper of the thread that constructs the instance; ProfileTimeoutTask runs its
     * timeout work through it, and reset() nulls it so a pending task posts nothing.
     */
    Handler handler = new Handler();
    /**
     * Holds the timeout timer of the current request so the completion callback can cancel it
     * through cancelTimer().
     */
    private Timer timer;
    TrustDefenderMobile trustDefender;

    /**
     * Shared between the completion callback and ProfileTimeoutTask: cleared when a request
     * starts, set by the timeout, and checked by the callback so the event is not posted a second
     * time.
     */
    static boolean profileCompleted = false;

    private FraudProfiler() {
    }

    /**
     * Returns the singleton, creating a new one only after reset() has cleared it.
     */
    public static FraudProfiler getInstance() {
        if (instance == null) {
            instance = new FraudProfiler();
        }
        return instance;
    }

    /**
     * Expired without a session ID or when the last successful profile is over 30 minutes old;
     * e.g. 31 minutes gives 1,860,000 ms > 1,800,000 ms, so true.
     */
    public final boolean isExpired() {
        if (sessionId == null || "".equals(sessionId)
                || (new Date().getTime() - lastProfiled.getTime() > 30 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    public final String getSessionId() {
        return sessionId;
    }


    /**
     * Does nothing when no TrustDefenderMobile exists. Otherwise it drops the instance, so the
     * next getInstance() starts with an empty session ID and reports expired.
     */
    public final void reset() {
        if (trustDefender == null) {
            return;
        }
        trustDefender.tidyUp();
        trustDefender = null;
        instance = null;
        handler = null;
        timer = null;
    }

    public final void profileDevice(final Context context) {
        decodeString(135, scrambledData[48], scrambledData[16]);
        // Below API level 9 no profiling happens and the else branch posts the event at once so
        // listeners still move on.
        if (Build.VERSION.SDK_INT >= 9) {
            if (trustDefender == null) {
                trustDefender = new TrustDefenderMobile();
            }

            // Set the timeout on the request.
            this.trustDefender.setTimeout(3);
            // Cleared before each request so a timeout left over from an earlier request does not
            // make this request's callback return early.
            profileCompleted = false;

            try {
                trustDefender.setCompletionNotifier(new ProfileNotify() {
                	private static final byte[] scrambledData = {84, 36, -80, 8, 33, 3, -7, 8, -13, -74, 69, -4, 13, -2, -13, 3, -9,
                            -73, 50, -14, 3, -47, 49, 16, 12, -2, -12, 4, -3, -80, 71, -7, -56, -16, -2, 65, 3, -5, -4, 6,
                            -4, 3, -9, -73, 84, -19, 11, -1, -12, 4, -3, -80, 63, 11, -12, -70, 74, 1, -10, -2, 0, 3, -9,
                            -73, 71, 3, 16, 12, -2, -12, 4, -3, -80, 71, -7, -70, 27, -31, 35, -80, 65, -4, 9, -2, -12, -3,
                            0, 6, -77, 75, -10, 13, -14, 5, -13, -70, 68, 7, 1, -84, 66, -1, 15, -15, -8, 0, -71, 78, 0, -5,
                            -11, 1, 1, -5, 3, -9, -59};
                	private static int seed = 223;

                	// Decodes a string from the scrambled table.
                	private static String decodeString(int length, int value, int index) {
                		int n2 = 83 - value;
                		int i0 = -1;
                		byte[] data = scrambledData;
                		int size = 63 - length;
                		index += 4;
                		byte[] msg = new byte[size];
                		size--;
                		while (true) {
                			i0++;
                			index++;
                			msg[i0] = (byte) n2;
                			if (i0 == size) {
                				return new String(msg, 0);
                			}
                			n2 = n2 + data[index] + 2;
                		}
                	}


                    @Override
                    public final void complete() {
                        // Stored before the short-circuit check, so even a completion after the
                        // timeout leaves a session ID for isExpired(); only the timestamp depends
                        // on winning the race.
                        sessionId = trustDefender.getSessionID();
                        if (profileCompleted)
                        {
                            // short circuit: the timeout has already reported completion
                            return;
                        }
                        decodeString(seed & 0x37, -scrambledData[58], -scrambledData[17]).intern();
                        byte length = scrambledData[18];
                        byte value = scrambledData[60];
                        decodeString(length, value, value | 0x3d).intern();
                        trustDefender.getSessionID();
                        decodeString(scrambledData[60], scrambledData[12], scrambledData[47]).intern();

                        //cancel the timer
                        cancelTimer();

                        // Only a successful profile refreshes the timestamp.
                        if (trustDefender.getStatus() == TrustDefenderMobile.THMStatusCode.THM_OK)
                        {
                            // Only THM_OK refreshes the timestamp; both branches post the same
                            // event, so listeners cannot tell success from failure by the event
                            // alone.
                            lastProfiled = new Date();
                            EventBus.getDefault().post(new ThmSuccessEvent());
                        }
                        else
                        {
                            EventBus.getDefault().post(new ThmSuccessEvent());
                        }
                    }
                });
	        } catch (InterruptedException e) {
                // If registering the notifier is interrupted the event is posted here, and
                // execution still continues to the profile request below.
                EventBus.getDefault().post(new ThmSuccessEvent());
	        }

	        decodeString(105, scrambledData[97], scrambledData[89]);
	        EnvironmentHolder.getServiceUrl();

	        // The actual profiling request
	        int shift = -scrambledData[64];
	        // Starts the asynchronous request; its end arrives later through the notifier
	        // registered above.
	        trustDefender.doProfileRequest(context,
	                EnvironmentHolder.getServiceUrl(),
	                decodeString(124, shift, shift | 0x22),
	                decodeString(seed & 0x15f, scrambledData[16], scrambledData[140]));
                
            //start the timer to implement a timeout
            final FraudProfiler thm = this;
            decodeString(scrambledData[4] + 1, scrambledData[29], scrambledData[16]);

            // The task runs once after 4000 ms unless cancelTimer() cancels it first; it then hops
            // to the handler thread, sets profileCompleted and posts the event.
            final ProfileTimeoutTask task = new ProfileTimeoutTask(thm);
	        this.timer = new Timer();
	        timer.schedule(task, 4000);

        }
        else
        {
        	decodeString(-scrambledData[27], scrambledData[27], -scrambledData[67]);
            EventBus.getDefault().post(new ThmSuccessEvent());
        }
    }

    /**
     * cancel() stops the pending timeout and purge() removes it from the queue; does nothing when
     * no timer exists, as after reset().
     */
    private void cancelTimer() {
        decodeString(-scrambledData[83], scrambledData[51], scrambledData[16]);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }
    
	private static final byte[] scrambledData = {3, 57, 60, -3, 28, 2, 11, 4, -3, 9, -3, -67, 56, 24, 14, -9, 0, 23, -35, 28, 19,
            2, -5, 19, -84, 84, 6, 1, -5, 7, 7, 1, 9, -3, 58, -8, 14, -9, 0, 23, -35, 28, 19, 2, -5, 19, -32, 25, 8, -4,
            14, 10, 3, -28, 25, 8, -4, 17, 41, 2, 17, -7, 6, 11, -20, 24, 9, -21, 25, 8, -4, 14, 10, 3, -28, 25, 8, -4,
            17, 16, 4, 0, 7, -53, -7, 4, 72, -10, 2, 22, 1, -9, -51, 57, 9, 1, 2, 12, 8, 10, 3, -66, 76, -9, 14, -14,
            -47, 57, 16, 2, 24, 14, -9, 0, 23, -3, -4, 19, 2, -5, 19, -84, 51, 39, -7, -26, 31, -38, -22, -8, 9, -59,
            76, -9, 14, -14, -47, 57, 16, 2, 42, 15, -23, 24, 14, -9, 0, 23, -35, 28, 19, 2, -5, 19, -36, 38, 1, -5, 7,
            7, 1, 9, -3};
	private static int seed = 234;

	// Decodes a string from the scrambled table.
	private static String decodeString(int index, int length, int value) {
		byte[] data = scrambledData;
		index += 4;
		value += 62;
		int size = 32 - length;
		int i0 = 0;
		byte[] msg = new byte[size];
		size--;
		while (true) {
			msg[i0] = (byte) value;
			int i1 = i0;
			index++;
			i0++;
			if (i1 == size) {
				return new String(msg, 0).intern();
			}
			value = value + data[index] - 4;
		}
	}
    
}
