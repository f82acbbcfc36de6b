package com.pelvinex.checkout.analytics;

import android.app.AlertDialog;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.request.SessionRefreshEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.DialogHolder;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tracks the authenticated session. The session is expired when the
 * {@link SessionTimer} reports a timeout, or when a token refresh returns
 * status 403; expiring it launches the sign-in screen.
 * Authentication should update the manager ({@link #onAuthenticated(String)}).
 */
public class SessionManager extends CheckoutBase {
    static final String TAG = SessionManager.class.getSimpleName();

    private volatile String authToken;
    private static SessionManager instance;
    private SessionTimer timer;

    private static final byte[] STRING_DATA = {57, 100, -33, -75, -13, -1, -28, 16, -33, -29, -15, -5, -21, -14, 26, -66, -7,
            -8, -24, -2, -14, -2, -16, -27, -2, -29, -4, 3, -13, -42, -11, -9, -24, -64, -14, 26, -64, 2, -24, -21, 69,
            -41, 11, -69, -13, -42, -11, -9, -24, 10, -42, -3, -12, -34, 0, -14, 16, -64, 2, -24, -21};

    private static final byte[] CALLBACK_STRING_DATA = {112, 31, 96, -42, -17, 1, -10, 15, -12, 13, 74, -52, 4, -25, 6, 8, -7, 80, -81, 0,
            20, 2, 0, -12, 2, 85, -80, 15, -12, 5, 3, 3, -3, 16, 71, -24, 28, -17, 1, -10, 15, -12, 13, 74, -52, 4, -25,
            6, 8, -7, 80, -11, 15, -51, -28, 16, -11, 84, -81, 16, -12, 2, 12, -4, 3, 80, -85, 24, -16, 85, -67, -17,
            10, 9, -7, 15, 3, 70, -77, 3, 80, -82, 14, 5, 71, -81, 16, -11, -2, 19, -11, 84, -81, 12, 7, 1, -17, 1, -10,
            15, -12, 13, 74, -52, 4, -25, 6, 8, -7, 80, -11, 15, -71, 4, -5, 1, -1, 11, -3, 9, 73, -68, 7, -6, -1, -7,
            5, 15, 71, -80, 15, -12, 5, 3, 3, -3, 16, 45, 28};

    private SessionManager(SessionTimer timer) {
        this.timer = timer;
        // The check keeps the instance from being registered twice, so onEvent() is not delivered
        // to it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public static SessionManager getInstance() {
        // Null until create() runs, and again after reset().
        return instance;
    }

    /**
     * Creates a new {@link SessionManager} with a timer that monitors idleness
     * and authentication timeout. The timer of an existing SessionManager is
     * stopped and the existing instance is replaced.
     *
     * @return a non-null SessionManager
     */
    public static SessionManager create() {
        // Converts seconds to milliseconds, for example 900 s to 900000 ms. The idle value must
        // exceed the auth value, otherwise the constructor below throws before the old instance is
        // touched.
        long idleMs = StringTable.idleTimeoutSeconds * 1000;
        long authMs = StringTable.authTimeoutSeconds * 1000;
        final SessionTimer timer = new SessionTimer(
            idleMs, authMs, StringTable.refreshIntervalSeconds * 1000, StringTable.lockoutSeconds * 1000);
        // Cleanup the previous instance if it exists
        if (instance != null) {
            if (instance != null) {
                // Stops the old timer so two threads never expire the same session.
                instance.timer.stopRefresh();
                EventBus.getDefault().unregister(instance);
                instance.timer = null;
                instance = null;
            }
        }
        instance = new SessionManager(timer);
        // Must follow construction: the timer calls back into this manager on expiry and refresh.
        timer.setManager(instance);
        return instance;
    }

    /**
     * Requests a token refresh. A 403 status in the response expires the
     * session.
     */
    public final void requestRefreshToken() {
        decodeString(
            STRING_DATA[7], STRING_DATA[7] | 0x24, STRING_DATA[54]).intern();
        final LoggingCallback callback = new LoggingCallback() {
            @Override
            public void success(final Object object, final Response response) {
                final ResponseStatus responseStatus = (ResponseStatus) object;
                super.success(responseStatus, response);
                new StringBuilder()
                    .append(decodeCallbackString(CALLBACK_STRING_DATA[19],
                        CALLBACK_STRING_DATA[19] | 0x5c, CALLBACK_STRING_DATA[9]).intern())
                    .append(response.getHeaders());
                // Only status 403 expires the session. Other statuses and transport failures leave
                // it active.
                if (responseStatus.getStatus() == 403) {
                    decodeCallbackString(CALLBACK_STRING_DATA[19],
                        CALLBACK_STRING_DATA[19] | 0x3b, CALLBACK_STRING_DATA[19]).intern();
                    expireSession(null);
                    Analytics.trackNavigation(ButtonFragmentConstants.ANALYTICS_BASE_URL);
                }
            }

            @Override
            public void failure(final RetrofitError error) {
                super.failure(error);
                decodeCallbackString(CALLBACK_STRING_DATA[19],
                    CALLBACK_STRING_DATA[19], CALLBACK_STRING_DATA[15]).intern();
                error.getMessage();
            }
        };
        ApiClient.INSTANCE.getService().getRefreshToken(
            TokenCache.getCorrelationId(),
            TokenCache.getAccessToken(),
            callback);
    }

    /**
     * Expires the current session, cleans up session resources and posts an
     * event that launches the sign-in screen.
     */
    public final void expireSession(final String msg) {
        decodeString(STRING_DATA[5], STRING_DATA[5] & 0x37, -STRING_DATA[11]).intern();
        if (timer != null) {
            // Stopping first keeps the timer from triggering a second expiry while this one runs.
            timer.stopRefresh();
        }
        AlertDialog activeDialog = DialogHolder.get();
        if (activeDialog != null) {
            // A failed dismiss does not stop the expiry.
            try {
                activeDialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
        SessionCache.getInstance();
        AnalyticsEvent analyticsEvent = AnalyticsEvent.SESSION_EXPIRED;
        LaunchSignInScreenEvent event = new LaunchSignInScreenEvent(null);
        // With the token cleared, resumeTimer() does nothing until onAuthenticated().
        authToken = null;
        // An explicit message wins. Otherwise the timed-out text is used only when getAppContext()
        // returns a context to read resources from.
        if (msg != null) {
            event.setMessage(msg);
        } else if (getAppContext() != null) {
            String error = getAppContext().getResources().getString(
                R.string.com_pelvinex_checkout_error_session_timed_out);
            event.setMessage(error);
        }

        //Resetting accessToken
        TokenCache.setAccessToken(null);
        AuthenticatedUserFlowData.clearData();
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().clearCachedData();
        }
        // Posted last, after the tokens and cached data are cleared.
        EventBusHolder.INSTANCE.sendInjectedEventBusEvent(event);
    }

    public void onEvent(final SessionRefreshEvent event) {
        decodeString(
            -STRING_DATA[6], STRING_DATA[54], STRING_DATA[7]).intern();
        // A token update counts as a new authentication for the timer, which lifts any refresh
        // lockout.
        if (timer != null) {
            timer.markAuthenticated();
        }
    }

    /**
     * Restarts the session timer if a user is authenticated.
     */
    public final void resumeTimer() {
        if (authToken != null) {
            // Replaces any running refresh thread with a new one.
            timer.startRefresh();
        }
    }

    /**
     * Starts the session of a shopper who is signing up, under the user name they chose; nobody
     * counts as authenticated yet.
     */
    public final void setUserName(final String userName) {
        this.authToken = userName;
        timer.startRefresh();
    }

    public final void onAuthenticated(final String authToken) {
        this.authToken = authToken;
        RememberedData.getInstance().storeUserHasBeenAuthenticated();
        // Starts a new refresh thread and resets the idle window.
        timer.startRefresh();
    }

    /**
     * Checks if the session is active. The session is considered active whenever the
     * {@link com.pelvinex.checkout.analytics.SessionManager} exists and the underlying timer is
     * running.
     *
     * @return true or false depending on the session state
     */
    public static boolean isSessionActive() {
        return instance != null && instance.timer != null && instance.timer.isRunning();
    }

    /**
     * Stops the timer and clears the singleton instance. This does not delete
     * the session data.
     */
    @Override
    public final void reset() {
        // Acts on the static instance, which may differ from this object.
        if (instance != null) {
            instance.timer.stopRefresh();
            EventBus.getDefault().unregister(instance);
            instance.timer = null;
            instance = null;
        }
    }

    /**
     * Records user activity, which resets the idle timeout.
     */
    public final void recordActivity() {
        // Must not be called after reset(), which sets timer to null.
        timer.recordActivity();
    }

    public final String getAuthToken() {
        return authToken;
    }

    /**
     * Returns length+13 bytes and reads STRING_DATA from offset+5 onward.
     */
    private static String decodeString(int offset, int value, int length) {
        byte[] data = STRING_DATA;
        offset += 4;
        int pos = 0;
        value += 62;
        length += 13;
        byte[] out = new byte[length];
        length--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            pos++;
            offset++;
            value = value - data[offset] - 15;
        }
    }

    /**
     * Returns 60-2*length bytes and reads CALLBACK_STRING_DATA from index 96-offset onward.
     */
    private static String decodeCallbackString(int seed, int offset, int length) {
        byte[] data = CALLBACK_STRING_DATA;
        int value = 82 - 2 * seed;
        int size = 60 - 2 * length;
        int pos = 0;
        int index = 96 - offset;
        byte[] out = new byte[size];
        size--;
        while (true) {
            out[pos] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            byte delta = data[index];
            pos++;
            index++;
            value = value - delta + 2;
        }
    }

    public interface Listener {
        void startRefresh();

        void stopRefresh();

        void recordActivity();

        void markAuthenticated();

        void setManager(SessionManager manager);

        boolean isRunning();
    }
}
