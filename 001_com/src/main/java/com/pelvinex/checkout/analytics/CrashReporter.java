/*
 * Sends details of uncaught or subscriber-reported throwables to a remote logging endpoint, and
 * can put itself at the head of the default uncaught-exception handler chain. getInstance keeps a
 * single instance registered on the default EventBus, so SubscriberExceptionEvent posts reach
 * onEvent; that passes the throwable on to reportException, which builds error parameters from the
 * throwable and a shortened stack trace and then calls sendLog. sendLog relies on the
 * AtomicBoolean created by install, so install must run before the first report reaches it, and
 * again after any reset. Once one post has started, the guard blocks every later post until reset,
 * and either callback result shuts the SDK down through the activity singleton when one exists.
 * Fixed text is built at runtime from byte tables by decodeString.
 */
package com.pelvinex.checkout.analytics;

import android.support.v4.util.ArrayMap;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.CheckoutUtils;
import com.pelvinex.checkout.utils.ErrorParams;
import com.pelvinex.checkout.utils.ReportingExceptionHandler;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrashReporter extends CheckoutBase {

    private static final String TAG = CrashReporter.class.getSimpleName();
    /**
     * Replaced by getInstance whenever it is null or no longer registered on the default EventBus.
     */
    private static CrashReporter instance;
    /**
     * Created false by install; the first sendLog flips it to true and nothing but reset clears
     * it, so at most one log post is started per install.
     */
    private AtomicBoolean reentryGuard;
    /**
     * Holds the handler that install put in place, so reset can put the earlier default handler
     * back.
     */
    private ReportingExceptionHandler chainedHandler;
    /**
     * Running-difference table read by decodeString; single entries are also used as numeric
     * arguments to decodeString.
     */
    private static final byte[] STRING_DATA = {55, 50, -37, -60, -26, 2, -4, -2, -9, 8, -28, -9, -4, 6, 0, 67, -85, 4, 78, -84,
            13, -10, 9, 67, -68, -16, 16, -19, 10, 71, -83, 12, -12, 0, -4, -3, -52, 20, -3, -12, -5, 10, -7, 0, 77,
            -80, 11, -1, -19, 2, -1, 12, 0, 67, -74, -6, 77, -78, 7, -14, 14, -6, 6, -14, -7, 83, -66, -16, -1, 79, -80,
            -4, 81, -71, -13, 2, 1, 76, -68, -16, 16, -19, 10, 71, -83, 12, -12, 0, -4, -3, 14, -14, 81, -14, -1, 12,
            -26, 10, 1, -21, 13, -2, -13, 83, -38, -52, 20, -3, -12, -5, 10, -7, 0, 77, -83, 12, -12, 0, -4, -3, 14, 0,
            67, -71, -13, 2, 1, 76, -36, -51, 1, -2, 4, 1, 39, -52, 20, -3, -12, -5, 10, -7, 0, 37, -26, -14, 9, -9, 6,
            -14, 81, -27, 25, -44, -7, 12, 3, -4, -22, 88, -81, -3, 2, 11, -3, -15, -1, 9, -6, 6, 70, -68, -16, 16, -19,
            10, 71, -83, 12, -12, 0, -4, -3, 71, 11, -74, 1, -8, -2, -4, 8, -6, 6, 70, -84, -3, 18, -18, 13, -13, -5,
            15, -10, -7, 83, -83, 12, -12, 0, -4, -3, 0, -50, 0, 40, -50, 16, -10, -7, 83, -27, 25, -52, -35, 18, -18,
            15, -16, 8, 6, -4, -14, 44, -52, 20, -3, -12, -5, 10, -7, 0, 40, -50, 16, -10, -7, 57, 25, -38, -52, 20, -3,
            -12, -5, 10, -7, 0, 51, 25, -88, 21, -19, 82, -70, -10, 10, -13, -7, 6, -7, 14, -14, 12, 0, 67, -88, 14, -2,
            -4, 6, 68, -84, -3, 18, -18, 15, -16, 8, 6, -4, -14, 55, 25, -88, 21, -19, 82, -81, -3, 2, 11, -3, -15, -1,
            9, -6, 6, 70, -70, -18, 16, -10, -7, 57, 25, -31, -8, 15, -6, 6, 70, -85, 4, 78, -84, 13, -10, 9, 67, -68,
            -16, 16, -19, 10, 71, -83, 12, -12, 0, -4, -3, 83, -71, -10, -4, 81, -48, 16, -19, 10, 21, -20, -12, 0, -4,
            -3};
    /**
     * Only read in reportException, where 176 | 0x4a gives 250.
     */
    private static int stringSeed = 176;

    /**
     * Get the singleton instance of CrashReporter
     */
    public static CrashReporter getInstance() {
        // A new instance is created if the old one was unregistered, and it starts with no guard
        // or handler, so install has to be called on it again.
        if (instance == null || !EventBus.getDefault().isRegistered(instance)) {
            instance = new CrashReporter();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public final void install() {
        // A fresh guard drops any "already sent" state from an earlier install.
        reentryGuard = new AtomicBoolean();
        // Wraps whatever default handler exists now so it stays in the chain; reset() puts it
        // back. A second install() would wrap this reporter's own handler.
        chainedHandler = new ReportingExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(chainedHandler);
    }

    /**
     * Event raised when a Throwable was thrown from within the library. This
     * will enrich the event already published and POST to VISA with details
     * about the Throwable.
     *
     * @param subscriberExceptionEvent Event with details of the Throwable
     *                                 thrown.
     */
    public void onEvent(SubscriberExceptionEvent subscriberExceptionEvent) {
        new StringBuilder().append(decodeString(134, STRING_DATA[214] + 1, 30)).append(subscriberExceptionEvent.throwable)
                .append(decodeString(STRING_DATA[159] - 1, -STRING_DATA[10], STRING_DATA[14]))
                .append(subscriberExceptionEvent.causingSubscriber)
                .append(decodeString(53, STRING_DATA[26], STRING_DATA[14])).append(subscriberExceptionEvent.causingEvent);

        // This passes the same arguments as the check in reportException, so the event string and
        // the throwable string are both compared against one marker string.
        if (!subscriberExceptionEvent.causingEvent.toString()
                .contains(decodeString(STRING_DATA[14], STRING_DATA[17], -STRING_DATA[223]))) {
            reportException(subscriberExceptionEvent.throwable);
        }
    }


    /**
     * Reports a Throwable, with a shortened stack trace, to VISA.
     *
     * @param throwable The throwable that was thrown.
     */
    public final void reportException(Throwable throwable) {
        // Falls back to fixed text when the trace is blank, so the parameters always carry some
        // trace.
        String stackTrace = CheckoutUtils.getStackTraceString(throwable);
        if (CheckoutUtils.isBlank(stackTrace)) {
            byte key = STRING_DATA[14];
            stackTrace = decodeString(342, key, key | 0x35);
        }

        int offset = stringSeed | 0x4a;
        byte key = STRING_DATA[257];
        decodeString(offset, key, key + 2);
        // Throwables whose text contains the marker are not sent.
        if (!throwable.toString().contains(decodeString(STRING_DATA[14], STRING_DATA[17], -STRING_DATA[223]))) {
            // Traces longer than 50 characters are cut; a 120-character trace becomes characters 0
            // through 49, and one of 50 or fewer is passed whole.
            ArrayMap parameters = ErrorParams.buildErrorParams(throwable,
                    (stackTrace.length() > 50) ? stackTrace.substring(0, 50) : stackTrace);
            decodeString(-STRING_DATA[315], STRING_DATA[152], -STRING_DATA[36]);
            sendLog(parameters);
        } else {
            decodeString(310, 54, STRING_DATA[143]);
        }
    }

    private void sendLog(ArrayMap errorFields) {
        // Only the first caller after install wins the swap from false to true; every other call
        // goes to the else branch and sends nothing.
        if (reentryGuard.compareAndSet(false, true)) {
            try {
                LoggingCallback loggingCallback = new LoggingCallback() {
                    // Running-difference table read only by decodeCallbackString.
                    private final byte[] callbackData = {107, -16, 38, 12, 29, 10, 5, -5, 1, -66, 86, -3, -77, 85, -12, 11,
                            -8, -66, 69, 17, -15, 20, -9, -70, 84, -11, 13, 1, 5, 4, -68, -12, 2, 52, 21, 16, -1, 1, 1,
                            7, -12, -41, -24, 36, -16, 2, 4, 16, 2, -11, 17, -7, 2, 15, -87, 85, -12, 11, 8, -82, 69,
                            17, -15, 20, -9, -70, 84, -11, 13, 1, 5, 4, -68, -12, 2, 52, 21, 16, -1, 1, 1, 7, -12, -41,
                            -24};

                    @Override
                    public final void failure(RetrofitError error) {
                        // The base callback runs before the SDK is shut down.
                        super.failure(error);
                        StringBuilder builder = new StringBuilder();
                        byte offset = callbackData[36];
                        byte key = callbackData[8];
                        builder.append(decodeCallbackString(offset, key, key).intern()).append(error);
                        if (VisaActivity.getInstance() != null) {
                            VisaActivity.getInstance().shutdownTheSdk();
                        }

                    }

                    @Override
                    public final void success(Object o, Response response) {
                        // The body must be a ResponseStatus, or the cast throws ClassCastException
                        // before the base callback runs.
                        ResponseStatus responseStatus = (ResponseStatus) o;
                        super.success(responseStatus, response);
                        StringBuilder builder = new StringBuilder();
                        byte offset = callbackData[2];
                        int key = callbackData[8] - 1;
                        builder.append(decodeCallbackString(offset, key, key).intern()).append(response);
                        if (VisaActivity.getInstance() != null) {
                            VisaActivity.getInstance().shutdownTheSdk();
                        }

                    }

                    // Output length is 43 - 3 * lengthKey and the first byte is 83 - 13 *
                    // valueKey; each later byte adds callbackData[offset + 5 + i] - 2, where i
                    // counts from 0. For example, lengthKey 2 gives 37 bytes and valueKey 2 starts
                    // at 57. A lengthKey of 15 or more gives a negative array size.
                    private String decodeCallbackString(int offset, int lengthKey, int valueKey) {
                        int index = 0;
                        int value = 83 - valueKey * 13;
                        int last = 43 - 3 * lengthKey;
                        offset += 4;
                        byte[] data = callbackData;
                        byte[] out = new byte[last];
                        last--;
                        while (true) {
                            out[index] = (byte) value;
                            int current = index;
                            offset++;
                            index++;
                            if (current == last) {
                                return new String(out, 0);
                            }
                            value = value + data[offset] - 2;
                        }
                    }
                };
                // The request carries the correlation id and access token from TokenCache; the
                // callback above handles the result asynchronously.
                ApiClient.INSTANCE.getService().postCalLog(TokenCache.getCorrelationId(), TokenCache.getAccessToken(),
                        errorFields, loggingCallback);
            } catch (Exception e) {
                decodeString(336, STRING_DATA[37], -STRING_DATA[104]);
            }
        } else {
            decodeString(193, 53, 33);
        }
    }

    @Override
    public final synchronized void reset() {
        if (reentryGuard != null) {
            reentryGuard.set(false);
        }
        // A null guard means install must run again before another report reaches sendLog.
        reentryGuard = null;
        if (chainedHandler != null) {
            chainedHandler.restorePreviousHandler();
            chainedHandler = null;
        }
    }

    /**
     * Builds length + 7 bytes, starting at value + 32. Each next byte is the previous one minus
     * STRING_DATA[position] minus 1, with position starting at 346 - offset and rising by one each
     * time; offset 342 starts reading at index 4. Interning makes equal results share one
     * instance.
     */
    private static String decodeString(int offset, int length, int value) {
        byte[] data = STRING_DATA;
        value += 32;
        int index = 0;
        length += 7;
        int position = 345 - offset;
        byte[] out = new byte[length];
        length--;
        while (true) {
            position++;
            out[index] = (byte) value;
            if (index == length) {
                return new String(out, 0).intern();
            }
            index++;
            value = value - data[position] - 1;
        }
    }
}
