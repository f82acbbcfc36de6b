/*
 * Sends analytics hits through one shared Google Analytics Tracker held in static state.
 * initialize must run first: it checks Play services, sets the enabled flag, builds the tracker
 * once, and starts the two background tasks that fill in the advertising id and tracking flag.
 * Every track method sends nothing unless enabled is true and tracker is non-null. When both hold,
 * it builds a hit from an event builder class or a plain HitBuilders.EventBuilder and sends it.
 * Some identifiers and labels come from decodeString reading encodedData. reset drops the tracker
 * so the next initialize builds a new one.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.fragment.ButtonFragmentConstants;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.events.EventConstants.FormActions;
import com.pelvinex.checkout.tracking.events.ButtonActionEvent;
import com.pelvinex.checkout.tracking.events.ButtonEvent;
import com.pelvinex.checkout.events.EventConstants.CreatePasswordActions;
import com.pelvinex.checkout.tracking.events.CreatePasswordEvent;
import com.pelvinex.checkout.tracking.events.DeliveryChannel;
import com.pelvinex.checkout.tracking.events.ErrorEvent;
import com.pelvinex.checkout.tracking.events.FlowEvent;
import com.pelvinex.checkout.events.EventConstants.FlowState;
import com.pelvinex.checkout.tracking.events.ForgotPasswordActionEvent;
import com.pelvinex.checkout.tracking.events.ForgotPasswordEvent;
import com.pelvinex.checkout.tracking.events.InteractionType;
import com.pelvinex.checkout.tracking.events.NavigationEvent;
import com.pelvinex.checkout.tracking.events.NavigationType;
import com.pelvinex.checkout.events.EventConstants.ForgotPasswordActions;
import com.pelvinex.checkout.tracking.events.PasswordResult;
import com.pelvinex.checkout.tracking.events.ScreenEvent;
import com.pelvinex.checkout.events.EventConstants.ScreenKeys;
import com.pelvinex.checkout.tracking.events.SessionAction;
import com.pelvinex.checkout.tracking.events.SessionEvent;
import com.pelvinex.checkout.tracking.events.TextInputEvent;
import com.pelvinex.checkout.events.EventConstants.TextInputActions;
import com.pelvinex.checkout.tracking.events.UserIdType;
import com.pelvinex.checkout.tracking.events.UserStatus;
import com.pelvinex.checkout.utils.AddressFieldValidator;

public final class Analytics {

	/**
	 * Starts true, but the null tracker still keeps every track call silent until initialize
	 * succeeds.
	 */
	private static boolean enabled = true;
	/**
	 * Shared by all track methods; created at most once per initialize/reset cycle.
	 */
	private static Tracker tracker = null;

	/**
	 * Read by decodeString as a run of step values. Its entries are also passed as arguments to
	 * decodeString calls, so editing any entry can change several decoded strings at once.
	 */
	private static final byte[] encodedData = new byte[] {
			1,76,82,47,-2,-5,6,6,8,10,-4,4,1,10,-15,-15,14,0,10,7,1,8,7,4,-6,14
	};
	/**
	 * Only used masked with 48, as the first argument in initialize.
	 */
	private static int key = 238;

	// Decodes a string stored in encodedData.
	private static String decodeString(int i, int i1, int i2)
	{
		// Output length is 13 - 2*i1, so i1 = 0 gives 13 bytes, i1 = 6 gives 1, and i1 >= 7 makes
		// a negative array size and throws.
		byte[] bytes = new byte[13 - (2 * i1)];
		// Reading starts at table position 2*i2 + 4; for example, i2 = 0 starts at index 4.
		int index = 2 * i2;
		index += 4;
		// The first byte is 117 - i; each later byte is the previous value plus the table entry
		// minus 5.
		int val = 117 - i;
		int count = 0;
		int len = bytes.length - 1;
		while(true)
		{
			bytes[count] = (byte)val;
			// Returns once bytes.length bytes are written, so it reads bytes.length - 1 entries.
			// These must all lie inside encodedData or the read throws.
			if(count == len) return new String(bytes, 0);
			int encodedByte = encodedData[index++];
			// val is an int, but each store keeps only its low 8 bits. The String constructor with
			// hibyte 0 maps each byte to a char 0 to 255.
			val = val + encodedByte - 5;
			count++;
		}
	}

	public static void initialize(Context context) {
		int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (statusCode != ConnectionResult.SUCCESS) {
			// The error text is fetched but not used; only enabled is changed.
			GooglePlayServicesUtil.getErrorString(statusCode);
			// Disabling skips tracker creation and the ad tasks below, but a tracker built by an
			// earlier call is kept.
			enabled = false;
		} else {
			enabled = true;
		}

		if (enabled) {
			// A second initialize reuses the existing tracker but still starts new ad tasks.
			if (tracker == null) {
				SdkInitializer.getInstance();
				// The tracker is built from SdkInitializer's context rather than the argument, so
				// it is still created when context is null.
				Context applicationContext = SdkInitializer.getAppContext().getApplicationContext();
				GoogleAnalytics analytics = GoogleAnalytics.getInstance(applicationContext);
				// The tracking id comes from decodeString.
				String trackingId = decodeString(key & 48, encodedData[17], -encodedData[5]).intern();
				tracker = analytics.newTracker(trackingId);
				// Sessions end after 60 seconds without hits.
				int sessionTimeoutSeconds = 60;
				tracker.setSessionTimeout(sessionTimeoutSeconds);
				tracker.enableAdvertisingIdCollection(true);
			}

			// A null context only skips the two advertising lookups.
			if (context != null) {
				new AdIdTask(context).execute();
                new AdTrackingTask(context).execute();
			}
		}
	}

	public static void trackButton(ButtonFragmentConstants buttonFragmentConstants) {
		if (enabled && tracker != null) {
			// DEFAULT screens send no button hit.
			if (!buttonFragmentConstants.equals(ButtonFragmentConstants.DEFAULT)) {
				// Requires getVmeUser() to return non-null, since getUsername is called on it
				// directly.
				String userId = AuthenticatedUserFlowData.getInstance().getVmeUser().getUsername();
				UserIdType userState;
				// Any id that isValidEmail rejects is tagged PHONE.
				if (AddressFieldValidator.isValidEmail(userId)) {
					userState = UserIdType.EMAIL;
				} else {
					userState = UserIdType.PHONE;
				}
				// User status and logged-in both derive from whether the username is empty. For
				// example, an empty name gives UNRECOGNIZED and loggedIn false.
				HitBuilders.EventBuilder builder =
						new ButtonEvent(buttonFragmentConstants).withToken(TokenCache.getCorrelationId()).withApiKey(
							VisaLibrary.getInstance().getMerchantApiKey()
						).withClientTag(decodeString(67, -encodedData[5], encodedData[11]).intern()).withUserIdType(userState).withUserStatus(
							TextUtils.isEmpty(userId) ? UserStatus.UNRECOGNIZED : UserStatus.RECOGNIZED
						).withLoggedIn(!TextUtils.isEmpty(userId)).withLocale(AuthenticatedUserFlowData.getInstance().getVisaLocale().getAbbreviation());
				tracker.send(builder.build());
			}
		}
	}

	public static void trackSession(SessionAction sessionAction) {
		if (enabled && tracker != null) {
			SessionEvent builder = new SessionEvent(sessionAction);
			tracker.send(builder.build());
		}
	}

	public static void trackForgotPassword(ForgotPasswordActions passwordAction) {
		if (enabled && tracker != null) {
			DeliveryChannel emailOrSMS;
			// Only SEND_SMS maps to SMS; every other action, including RESET, reports EMAIL.
			if (passwordAction.equals(ForgotPasswordActions.SEND_SMS)) {
				emailOrSMS = DeliveryChannel.SMS;
			} else {
				emailOrSMS = DeliveryChannel.EMAIL;
			}
			ForgotPasswordEvent builder = new ForgotPasswordEvent(passwordAction).withChannel(emailOrSMS);
			tracker.send(builder.build());
		}
	}

	public static void trackForgotPasswordAction(
		ForgotPasswordActions passwordAction,
		ButtonFragmentConstants buttonFragmentConstants
	) {
		if (enabled && tracker != null) {
			DeliveryChannel emailOrSMS;
			if (passwordAction.equals(ForgotPasswordActions.SEND_SMS)) {
				emailOrSMS = DeliveryChannel.SMS;
			} else {
				emailOrSMS = DeliveryChannel.EMAIL;
			}
			ForgotPasswordActionEvent builder =
				new ForgotPasswordActionEvent(passwordAction, buttonFragmentConstants).withChannel(emailOrSMS);
			// RESET hits are marked non-interactive.
			if (passwordAction.equals(ForgotPasswordActions.RESET)) {
				builder.withInteractionType(InteractionType.NON_INTERACTIVE);
			}
			tracker.send(builder.build());
		}
	}

	public static void trackScreen(
		ScreenKeys screenKey,
		ButtonFragmentConstants buttonFragmentConstants
	) {
		if (enabled && tracker != null) {
			ScreenEvent builder = new ScreenEvent(screenKey, buttonFragmentConstants);
			tracker.send(builder.build());
		}
	}

	public static void trackCreatePassword(
		CreatePasswordActions createPasswordAction,
		ButtonFragmentConstants buttonFragmentConstants,
		boolean success, boolean match
	) {
		if (enabled && tracker != null) {
			HitBuilders.EventBuilder builder =
				new CreatePasswordEvent(createPasswordAction, buttonFragmentConstants)
					.withResult(success ? PasswordResult.SUCCESS : PasswordResult.FAILURE)
						.withMatch(match);
			tracker.send(builder.build());
		}
	}

	public static void trackAction(FormActions buttonAction, ButtonFragmentConstants buttonFragmentConstants, String str) {
		if (enabled && tracker != null) {
			HitBuilders.EventBuilder builder =
				new ButtonActionEvent(buttonAction, buttonFragmentConstants).withDetail(str);
			tracker.send(builder.build());
		}
	}

	public static void trackTextInput(
		TextInputActions textInputField,
		ButtonFragmentConstants buttonFragmentConstants
	) {
		if (enabled && tracker != null) {
			TextInputEvent builder = new TextInputEvent(textInputField, buttonFragmentConstants);
			tracker.send(builder.build());
		}
	}

	public static void trackNavigation(ButtonFragmentConstants buttonFragmentConstants) {
		if (enabled && tracker != null) {
			NavigationType navigation;
			// A null screen means the user arrived from outside the flow.
			if (buttonFragmentConstants != null) {
				navigation = NavigationType.FROM_SCREEN;
			} else {
				navigation = NavigationType.FROM_OUTSIDE;
			}
			// With no screen, the screen name comes from decodeString instead of getName.
			HitBuilders.EventBuilder builder = new NavigationEvent((byte)0).withNavigationType(navigation).withScreenName(
				buttonFragmentConstants != null ? buttonFragmentConstants.getName() : decodeString(encodedData[17], -encodedData[4], encodedData[17]).intern()
			);
			tracker.send(builder.build());
		}
	}

	public static void trackError(int errorCode, String message, ButtonFragmentConstants buttonFragmentConstants) {
		if (enabled && tracker != null) {
			// The numeric code is sent as its decimal text, e.g. 401 becomes "401".
			ErrorEvent builder = new ErrorEvent(String.valueOf(errorCode), message, buttonFragmentConstants);
			tracker.send(builder.build());
		}
	}

	/**
	 * Reports a server error met in a flow, under the flow's name.
	 */
	public static void trackError(int errorCode, String message, String flowName) {
		if (enabled && tracker != null) {
			// Same as the overload above, but labelled by a flow name instead of a screen.
			ErrorEvent builder = new ErrorEvent(String.valueOf(errorCode), message, flowName);
			tracker.send(builder.build());
		}
	}

	/**
	 * The three overloads below differ only in the category string passed to trackSignInEvent.
	 */
	public static void track(AnalyticsEvents.ButtonEvent buttonEvent, ButtonFragmentConstants buttonFragmentConstants) {
		trackSignInEvent("Button", buttonEvent, buttonFragmentConstants);
	}

	public static void track(AnalyticsEvents.LinkEvent linkEvent, ButtonFragmentConstants buttonFragmentConstants) {
		trackSignInEvent("Link", linkEvent, buttonFragmentConstants);
	}

	public static void track(AnalyticsEvents.InputEvent inputEvent, ButtonFragmentConstants buttonFragmentConstants) {
		trackSignInEvent("Text Input", inputEvent, buttonFragmentConstants);
	}

	/**
	 * The hit carries the device id as its client id and the box state as its value (1 checked).
	 */
	public static void track(
		AnalyticsEvents.CheckboxEvent checkboxEvent,
		ButtonFragmentConstants buttonFragmentConstants,
		String deviceId, boolean checked
	) {
		if (enabled && tracker != null) {
			// buttonFragmentConstants must be non-null, since its name becomes the label.
			HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder("Checkbox", checkboxEvent.name())
				.setLabel(buttonFragmentConstants.getName()).setValue(checked ? 1 : 0);
			// With a null deviceId the hit carries no "&cid" override, and the tracker's own
			// client id applies.
			if (deviceId != null) {
				builder.set("&cid", deviceId);
			}
			tracker.send(builder.build());
		}
	}

	/**
	 * Sends category, the enum constant's name as action, and the screen name as label.
	 * buttonFragmentConstants must be non-null.
	 */
	private static void trackSignInEvent(String category, Enum<?> event, ButtonFragmentConstants buttonFragmentConstants) {
		if (enabled && tracker != null) {
			tracker.send(new HitBuilders.EventBuilder(category, event.name())
				.setLabel(buttonFragmentConstants.getName()).build());
		}
	}

	public static void trackFlowEnter(FlowState flowType) {
		if (enabled && tracker != null) {
			// The boolean marks entry (true) versus exit (false) of the flow.
			FlowEvent builder = new FlowEvent(flowType, true);
			// Checkout entry is marked non-interactive.
			if (flowType.equals(FlowState.CHECKOUT)) {
				builder.withInteractionType(InteractionType.NON_INTERACTIVE);
			}
			tracker.send(builder.build());
		}
	}

	public static void trackFlowExit(FlowState flowType) {
		if (enabled && tracker != null) {
			FlowEvent builder = new FlowEvent(flowType, false);
			// Checkout exit is marked non-interactive, as on entry.
			if (flowType.equals(FlowState.CHECKOUT)) {
				builder.withInteractionType(InteractionType.NON_INTERACTIVE);
			}
			tracker.send(builder.build());
		}
	}

	public static void reset() {
		// enabled is left as is; track calls send nothing until initialize runs again and builds a
		// new tracker.
		tracker = null;
	}

}
