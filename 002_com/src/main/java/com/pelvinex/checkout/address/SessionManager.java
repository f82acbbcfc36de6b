package com.pelvinex.checkout.address;

import android.app.AlertDialog;
import android.content.Context;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.CardLookupRequest;
import com.pelvinex.checkout.request.SessionRefreshEvent;
import com.pelvinex.checkout.request.SessionState;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.storage.CheckoutPreferences;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.utils.DialogHolder;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type SessionManager.
 */
public final class SessionManager extends BaseController {
	
	/** The session Timer. */
	private SessionTimer sessionTimer;
	
	/** The token. */
	private volatile String sessionToken;

	/**
	 * The interface SessionListener.
	 */
	public interface SessionListener{
		
		/**
		 * Session created.
		 *
		 * @param manager
		 * 		the manager
		 */
		void onSessionCreated(SessionManager manager);
		
		/**
		 * Session started.
		 */
		void onSessionStarted();
		
		/**
		 * Is session alive boolean.
		 *
		 * @return the boolean
		 */
		boolean isSessionAlive();

		/**
		 * Session suspended.
		 */
		void onSessionSuspended();

		/**
		 * Session resumed.
		 */
		void onSessionResumed();
		
		/**
		 * Session stopped.
		 */
		void onSessionStopped();
	}
	
	/**
	 * Gets instance.
	 *
	 * @return the instance
	 */
	public static SessionManager getInstance() {
		// This is null before create() and after destroy(), so callers must check it.
		return INSTANCE;
	}
	
	/**
	 * The instance.
	 */
	private static SessionManager INSTANCE;
	
	/** The Context. */
	private Context context2;
	
	/**
	 * Instantiates a new Session manager.
	 *
	 * @param timer
	 * 		the timer
	 * @param context
	 * 		the context
	 */
	private SessionManager(final SessionTimer timer, final Context context) {
		this.sessionTimer = timer;
		this.context2 = context;
		// The check keeps an instance from being registered on the default bus twice.
		if(!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

    /**
     * Create session manager.
     *
     * @param context
     * 		the context
     * @return the session manager
     */
    public static SessionManager create(final Context context) {
		// Each constant is multiplied by 1000, so the constants are read as seconds and the timer
		// receives milliseconds. For example, a timeout of 900 becomes 900000.
		SessionTimer timer = new SessionTimer(ApiConstants.sessionTimeout * 1000,
				ApiConstants.sleepPeriod * 1000,
				ApiConstants.backoffDelay * 1000, ApiConstants.blockedUntil * 1000);
		// The previous manager is destroyed first, so its timer is stopped and it drops its
		// context before being replaced.
		if (INSTANCE != null) {
			SessionManager.destroy();
		}
		INSTANCE = new SessionManager(timer, context);
		// The timer is told only after INSTANCE is assigned, so getInstance() returns the new
		// manager during the callback.
		timer.onSessionCreated(INSTANCE);
		return INSTANCE;
	}

    /**
     * Request session.
     */
    public final void requestSession() {
		decodeString(17,52,0).intern();
		CardLookupRequest service = new CardLookupRequest(context2);
		service.listener = new ErrorCallback() {
			
			@Override
			public final void onError(JSONObject results) {
				new StringBuilder().append(decodeCallbackString(0,5,0).intern()).
						append(results);
			}
			
			@Override
			public final void onResult(JSONObject result) {
				new StringBuilder().append(decodeCallbackString(0,0,92).intern()).append(result);
				try {
					// Only a 403 status expires the session. Other statuses and parse failures
					// leave it untouched.
					if (CheckoutJsonParser.parsePaymentRequestData(result).getStatus() == 403) {
						decodeCallbackString(0,13,59).intern();
						expireSession(null);
					}
				} catch (JSONException e) {
					return;
				}
				
			}
		};
		BusController.getInstance().startRegister(service);
		
	}

	/**
	 * Expire session.
	 *
	 * @param message
	 * 		the message
	 */
	public final void expireSession(final String message) {
		decodeString(0,55,5).intern();
		// Stop the timer
		final SessionTimer timer = sessionTimer;
		if (timer != null) {
			timer.onSessionStopped();
		}

		// Close whatever dialog is currently opened
		AlertDialog dialogshown = DialogHolder.get();
		if (dialogshown != null) {
			try {
				// A failed dismiss is swallowed so the rest of the teardown still runs.
				dialogshown.dismiss();
			} catch (final Exception exception) {
				// Nothing to do here
			}
		}
		CheckoutSession.getInstance().submitRequest(AnalyticsEvent.SESSION_EXPIRED);

		LaunchSignInScreenEvent event = new LaunchSignInScreenEvent(
			    null);

		// Clear the session token
		sessionToken = null;

		// Set the timed-out message in the sign-in form.
		if (message != null) {
			event.setMessage(message);
		} else if(context2 != null){
			event.setMessage(context2.getResources()
					.getString(R.string.error_session_timed_out));
		}

		// Persist the session changes
		SessionState.setToken(null);
		AuthenticatedUserFlowData.clear();

		// Clear cached data
		if (VisaActivity.getInstance() != null) {
			VisaActivity.getInstance().clearCachedData();
		}

		// Post event to show the sign-in screen with the timed-out message
		EventBusHolder.INSTANCE.post(event);
		
	}

	/**
	 * On event.
	 *
	 * @param event
	 * 		the event
	 */
	public final void onEvent(final SessionRefreshEvent event) {
		decodeString(29,0,16).intern();
		// A refresh event can arrive after destroy() has nulled the timer, hence the check.
		if (sessionTimer != null) {
			sessionTimer.onSessionResumed();
		}
	}

	/**
	 * Destroy.
	 */
	public static void destroy() {
		// Destroy the object:
		if (INSTANCE != null) {
			// The references are cleared so a destroyed instance no longer holds the context or
			// the timer.
			INSTANCE.sessionTimer.onSessionStopped();
			EventBus.getDefault().unregister(INSTANCE);
			INSTANCE.context2 = null;
			INSTANCE.sessionTimer = null;
			INSTANCE = null;
		}
	}

	/**
	 * Resume timers.
	 */
	public final void resumeTimers() {
		// Start Session timer
		if (sessionToken != null) {
			// The timer restarts only when a token is set. After expireSession() nulls the token,
			// this does nothing.
			sessionTimer.onSessionStarted();
		}
	}

	/**
	 * Sets session token.
	 *
	 * @param token
	 * 		the token
	 */
	public final void setSessionToken(final String token) {
		// The token is stored before the timer starts, so resumeTimers() sees it.
		this.sessionToken = token;
		new CheckoutPreferences();
		CheckoutPreferences.setSecondaryFlagEnabled();
		// Start the session timer
		sessionTimer.onSessionStarted();
	}

	/**
	 * Stop timer.
	 */
	public final void stopTimer() {
		// Stop the session timer
		if (sessionTimer != null) {
			sessionTimer.onSessionStopped();
		}
	}

	/**
	 * Is session active boolean.
	 *
	 * @return the boolean
	 */
	public static boolean isSessionActive() {
        // This returns false instead of throwing when there is no manager or no timer.
        return INSTANCE != null && INSTANCE.sessionTimer != null
                && INSTANCE.sessionTimer.isSessionAlive();

    }

	/**
	 * Suspend timer.
	 */
	public final void suspendTimer() {
		// There is no null check here, so this must be called only on a manager that has not been
		// destroyed.
		sessionTimer.onSessionSuspended();
	}

	/**
	 * Gets session token.
	 *
	 * @return the session token
	 */
	public final String getSessionToken() {
		return sessionToken;
	}

	private static final byte[] ENCODED_DATA = new byte[] {5, -78, -119, 40, 13, 1, 28, -16, 33, 29, 15, 5, 21,
			14, -26, 66, 7, 8, 24, 2, 14, 2, 16, 27, 2, 29, 4, -3, 13, 42, 11, 9, 24, 64, 14, -26, 64, -2, 24, 21, -69, 41, -11, 69, 13, 42, 11, 9, 24, -10, 42, 3, 12, 34, 0, 14, -16, 64, -2, 24, 21};
	// Rebuilds an obfuscated string: each byte is the previous one plus a delta from ENCODED_DATA.
	private static String decodeString(int L,int Space,int J) {
		// The output is J + 13 bytes. The first delta is read at ENCODED_DATA[4 + L], and each
		// step adds (delta - 15).
		byte[] c = new byte[J + 13];
		int l = 4+L;
		int value = 62+Space;
		for(int i = 0; ; l++) {
			c[i] = (byte) value;
			if (i == c.length - 1) {
				return new String(c, 0);
			}
			value = value + ENCODED_DATA[l] -15;
			i++;
		}
	}
	private static final byte[] CALLBACK_DATA = new byte[] {56, -85, 43, 106, 17, -1, 10, -15, 12, -13, -74, 52,
			-4, 25, -6, -8, 7, -80, 81, 0, -20, -2, 0, 12, -2, -85, 80, -15, 12, -5, -3, -3, 3, -16, -71, 24, -28, 17, -1, 10, -15,
			12, -13, -74, 52, -4, 25, -6, -8, 7, -80, 11, -15, 51, 28, -16, 11, -84, 81, -16, 12, -2, -12, 4,
			-3, -80, 85, -24, 16, -85, 67, 17, -10, -9, 7, -15, -3, -70, 77, -3, -80, 82, -14, -5, -71, 81, -16,
			11, 2, -19, 11, -84, 81, -12, -7, -1, 17, -1, 10, -15, 12, -13, -74, 52, -4, 25, -6, -8, 7, -80, 11,
			-15, 71, -4, 5, -1, 1, -11, 3, -9, -73, 68, -7, 6, 1, 7, -5, -15, -71, 80, -15, 12, -5, -3, -3, 3,
			-16, -45, -28};
	// Rebuilds an obfuscated string used by the session callback from CALLBACK_DATA.
	private static String decodeCallbackString(int shift,int count,int start) {
		// The output is 2 * count + 34 bytes, and reading starts at CALLBACK_DATA[96 - start].
		byte[] c = new byte[2 * count + 34];
		int k = 96 - start;
		int value = 82 - 2 * shift;
		for(int i = 0; ; k++) {
			// i advances on every store, so the loop ends after exactly c.length bytes.
			c[i++] = (byte) value;
			if (i == c.length) {
				return new String(c, 0);
			}
			value = value + CALLBACK_DATA[k] + 2;
		}
	}
}
