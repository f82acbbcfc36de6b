package com.pelvinex.checkout.address;

import android.os.Debug;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.storage.ValueListHolder;
import com.pelvinex.checkout.event.login.LoginChallengeEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAcceptTermsEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAnswersInvalidEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAnswersValidEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAttemptEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent;
import com.pelvinex.checkout.fragment.FragmentContainer;
import com.pelvinex.checkout.fragment.StepUpFragment;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.ListJsonCodec;
import com.pelvinex.checkout.json.WalletJsonCodec;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.CheckoutPayload;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.FormStep;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.model.LoginResponse;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.model.LoginOutcome;
import com.pelvinex.checkout.model.SectionDetails;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.request.CheckoutRequest;
import com.pelvinex.checkout.payment.Delivery;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.utils.StringTable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the step-up challenge flow. The only instance of {@link ChallengeManager}, returned by
 * {@link ChallengeManager#getInstance()}, registers itself with the {@link EventBus} and handles
 * the challenge events posted to it.
 */

public final class ChallengeManager extends BaseController {

	/**
	 * A reference for the only instance of {@link ChallengeManager}
	 */
	private static final ChallengeManager INSTANCE = new ChallengeManager();
	private volatile AuthenticatedUserFlowData loginHelper = null;
	/**
	 * The {@link SectionDetails} for the past challenge API call
	 */
	public SectionDetails challengeResponse = null;
	private StepUpFragment challengeFragment = null;
	public Delivery loginResponse = null;
	private CheckoutPayload challengeRequest = null;
	public LoginResponse stepUpResponse = null;
	private static final byte[] ENCODED_STRINGS = {19, -25, -24, 17, 5, -8, -5, -50, 76, -19, 13, -3, -14, 1,
			-11, -75, 65, 15, -25, -2, 7, 0, -15, 2, -5, -56, -30};
	private static final byte[] CALLBACK_STRINGS = {21, 37, -68, 9, 25, -3, 3, 1, 8, -9, 25, -35, 35, 1, 8, -9,
			-78, 38, 27, 8, 3, 9, -3, -13, -55, -14, 46, 33, -79, 82, -13, 14, -3, -1, -1, 5, -14, -69, 70, 12, -3,
			-2, -77, 66, -1, 2, 8, -6, 9, -10, -9, -6, -26, 3, 0, 2, -2, 8, -9, -6, -26, 3, 0, 2, -2, 9, 37, -7, 11,
			0, -7, 9, -7, -2, -36, 45, 5, 4, -18, 13, 1, -42, 37, 8, -21, 11, -3, -5, -31, 49, -17, 9, 6, -84, 84,
			-2, -9, -2, 0, -2, 13, -13, -1, 37, -7, 11, 0, -7, 9, -7, -2, -36, 45, 5, 4, -18, 13, 1, -29, 11, 11,
			-3, -5, -31, 49, -17, 9, 6, -84, 84, -2, -9, -2, 0, -2, 13, -13, -1, -9, -6, -26, 3, 0, 2, -2, 1, 45, 0,
			-3, 3, -82, 73, 5, -78, 79, -1, -27, 34, -18, 0, 2, 14, 0, 37, -7, 11, 0, -7, 9, -7, -2, -36, 34, 0, 2,
			11, 4, -32, 17, 13, -5, 6, -46, 49, -17, 9, 6, -84, 84, -2, -9, -2, 0, -2, 13, -13, -1, 51, -21, 2, 11,
			4, -11, 6, -1, -78, 80, -15, 17, 1, -10, 5, -7, -71, 69, 13, 0, -3, 3, -82, 82, -13, 14, -3, -1, -1, 5,
			-14, 12, 6, -7, 6, -2, 7, -30, 51, 33, -15, 11, -80, 85, -5, -80, 67, 5, -7, 11, 0, -7, 9, -7, -2, -69,
			82, -13, 14, -3, -1, -1, 5, -14, -69, 83, 2, -18, 0, 2, 14, 0, -83, 13, -13, -22, -11, 13, -7, 14, -20,
			6, -2, -9, -6, -26, 3, 0, 2, -1, 0, 27, 8, 3, 9, -3, -13, -69, 35, 44, -11, 1, -69, 55, 17, 1, 3, -7,
			-69, 51, 33, -15, 11, -80, 53, 27, -80, 26, -26};
	/**
	 * Every reason-code comparison in startChallenge masks this value. Changing it changes which
	 * reason codes match.
	 */
	private static int callbackKey = 222;

	/**
	 * Returns the only instance of {@link ChallengeManager}
	 *
	 * @return the only instance of {@link ChallengeManager}
	 */
	public static ChallengeManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Constructs and registers this instance with the {@link EventBus}
	 */
	private ChallengeManager() {
		super();
		// INSTANCE is built when the class loads, so the onEvent handlers are registered from the
		// first use of ChallengeManager. EventBus finds them by their public onEvent name and
		// parameter type.
		EventBus.getDefault().register(this);
	}

	/***
	 * Handles this event by storing the login response and its challenge details, then sets the view
	 * to a new {@link #challengeFragment} without an error message.
	 */
	public void onEvent(LoginChallengeEvent event) {
		// When the event carries no response, the one held by LoginManager is used.
		if (event.getLoginResponse() != null) {
			loginResponse = event.getLoginResponse();
		} else {
			loginResponse = LoginManager.getInstance().getResponse();
		}

		challengeResponse = loginResponse.getAddress();
		// An empty message shows the challenge screen with no error, unlike the invalid-answers
		// path.
		challengeFragment = StepUpFragment.newInstance("");
		((FragmentContainer) AppRegistry.fragmentHost.getInstance()).addFragmentToView(challengeFragment, true);
	}

	/**
	 * Handles this event by parsing the login response from the event's json and posting it in a
	 * {@link LoginChallengeEvent}.
	 */
	public void onEvent(ChallengeAttemptEvent event) {
		Delivery loginResponse = WalletJsonCodec.parseDelivery(event.json);

		// Let the LoginChallengeEvent handler show the challenge screen
		EventBus.getDefault().post(new LoginChallengeEvent(loginResponse));
	}

	/**
	 * Handles this event by copying the challenges of the step up response into a new
	 * {@link #challengeResponse} and setting the view to a new {@link #challengeFragment} that shows
	 * the identity-not-confirmed error message.
	 */
	public void onEvent(ChallengeAnswersInvalidEvent event) {
		stepUpResponse = event.getResponse();
		// The step-up response is repackaged as SectionDetails so that startChallenge and the
		// challenge getters read the new challenges the same way as after login.
		SectionDetails sectionDetails = new SectionDetails();
		sectionDetails.setKey(stepUpResponse.getKey());
		sectionDetails.setStatus(stepUpResponse.getStatus());
		sectionDetails.setDescription(stepUpResponse.getDescription());
		sectionDetails.setTerms(stepUpResponse.getTerms());
		sectionDetails.setCode(stepUpResponse.getCode());
		sectionDetails.setName(stepUpResponse.getName());
		sectionDetails.getItems().addAll(stepUpResponse.getChallenges());

		challengeResponse = sectionDetails;

		challengeFragment = StepUpFragment.newInstance(
				VisaActivity.getInstance().getString(R.string.error_identity_not_confirmed));

		((FragmentContainer) AppRegistry.fragmentHost.getInstance()).addFragmentToView(challengeFragment, true);
	}

	/**
	 * Handles this event by posting a {@link SetIntentCallEvent}.
	 */
	public void onEvent(ChallengeAnswersValidEvent event) {
		EventBus.getDefault().post(new SetIntentCallEvent());
	}

	/**
	 * Builds the challenge request from the stored challenge details and the given answers and sends
	 * it. Posts a {@link ChallengeAttemptFailureEvent} if required details or answers are missing.
	 */
	public void startChallenge(VisaActivity activity, String terms, SparseArray answers) {
		challengeRequest = new CheckoutPayload();
		// Resetting here keeps onError from reading the response of a previous attempt.
		stepUpResponse = new LoginResponse();

		JSONObject json = new JSONObject();
		try {
			// challengeResponse must already be set by a LoginChallengeEvent or
			// ChallengeAnswersInvalidEvent; only JSONException is caught below. Consumer id,
			// session id, challenge token and login id are required, in that order. Each missing
			// one publishes and posts a failure and returns before any request is queued.
			if (TextUtils.isEmpty(challengeResponse.getCode())) {
				String message = activity.getString(R.string.error_something_went_wrong);
				ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(message);
				EventBusHolder.INSTANCE.publish(event);
				EventBus.getDefault().post(event);
				return;
			} else {
				challengeRequest.setCode(challengeResponse.getCode());
			}
			if (TextUtils.isEmpty(challengeResponse.getName())) {
				String message = activity.getString(R.string.error_something_went_wrong);
				ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(message);
				EventBusHolder.INSTANCE.publish(event);
				EventBus.getDefault().post(event);
				return;
			} else {
				challengeRequest.setName(challengeResponse.getName());
			}
			// Device id and terms are optional and are simply left unset when empty.
			if (!TextUtils.isEmpty(challengeResponse.getStatus())) {
				challengeRequest.setStatus(challengeResponse.getStatus());
			}
			if (TextUtils.isEmpty(challengeResponse.getDescription())) {
				String message = activity.getString(R.string.error_something_went_wrong);
				ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(message);
				EventBusHolder.INSTANCE.publish(event);
				EventBus.getDefault().post(event);
				return;
			} else {
				challengeRequest.setDescription(challengeResponse.getDescription());
			}
			if (TextUtils.isEmpty(challengeResponse.getKey())) {
				String message = activity.getString(R.string.error_something_went_wrong);
				ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(message);
				EventBusHolder.INSTANCE.publish(event);
				EventBus.getDefault().post(event);
				return;
			} else {
				challengeRequest.setKey(challengeResponse.getKey());
			}
			if (!TextUtils.isEmpty(terms)) {
				challengeRequest.setValue(terms);
			}
			// SparseArray keeps its keys sorted, so answers are added in ascending key order, not
			// insertion order. An empty array is treated as a failure.
			if (answers.size() > 0) {
				for (int i = 0; i < answers.size(); i++) {
					challengeRequest.getItems().add(answers.valueAt(i));
				}
			} else {
				String message = activity.getString(R.string.error_something_went_wrong);
				ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(message);
				EventBusHolder.INSTANCE.publish(event);
				EventBus.getDefault().post(event);
				return;
			}
			challengeRequest.setTitle(StringTable.textConst02);
			com.pelvinex.checkout.model.CheckoutRequest request = new com.pelvinex.checkout.model.CheckoutRequest();
			request.setFlow(FlowType.CHALLENGE_ADVICE);
			request.setChannel(ChannelKind.CONSUMER_LIGHTBOX);
			request.setPlatform(Platform.MOBILE_SDK);
			request.setAudience(AudienceType.LIGHTBOX_TW);
			challengeRequest.setRequest(request);
			json = WalletJsonCodec.toJson(challengeRequest);
		} catch (JSONException e) {
			byte key = ENCODED_STRINGS[21];
			decodeString(key, key, -ENCODED_STRINGS[13]).intern();
			e.getLocalizedMessage();
			EventBus.getDefault().post(new EventBusException(e.getLocalizedMessage()));
		}
		CheckoutRequest checkoutRequest = new CheckoutRequest(activity, json,
				VisaLibrary.getInstance().getMerchantApiKey(),
				FraudProfiler.getInstance().getSessionId());
		// The listener is attached before the request is enqueued, so the result has a handler.
		checkoutRequest.listener = new ErrorCallback() {
			@Override
			public final void onResult(JSONObject response) {
				// Every path in onResult ends the session or reports a failure. Valid and invalid
				// answers are reported only through onError.
				try {
					PaymentRequestData paymentRequestData = CheckoutJsonParser.parsePaymentRequestData(response);
					// A null parse result, a missing errorInfo or a missing reason code all fall
					// through to the generic expiry below.
					if (paymentRequestData != null && paymentRequestData.getErrorInfo() != null
							&& paymentRequestData.getErrorInfo().getReasonCode() != null) {
						final String reasonCode = paymentRequestData.getErrorInfo().getReasonCode();
						// A match on any of these three codes ends the session with the lockout
						// message. Only the index key differs between the decoded strings.
						if (reasonCode.equalsIgnoreCase(
								decodeCallbackString(callbackKey & 0x38, 238, -CALLBACK_STRINGS[177]))
								|| reasonCode.equalsIgnoreCase(
								decodeCallbackString(callbackKey & 0x38, 230, -CALLBACK_STRINGS[177]))
								|| reasonCode.equalsIgnoreCase(decodeCallbackString(callbackKey & 0x38,
								callbackKey & 0x3b7, -CALLBACK_STRINGS[177]))) {
							decodeCallbackString(CALLBACK_STRINGS[8], CALLBACK_STRINGS[54], CALLBACK_STRINGS[39]);
							SessionManager.getInstance().expireSession(
									VisaActivity.getInstance().getString(
											R.string.error_stepup_lockout));
						} else if (reasonCode.equalsIgnoreCase(decodeCallbackString(callbackKey & 0x38,
								CALLBACK_STRINGS[8], -CALLBACK_STRINGS[177]))) {
							decodeCallbackString(CALLBACK_STRINGS[8], CALLBACK_STRINGS[54], CALLBACK_STRINGS[39]);
							SessionManager.getInstance().expireSession(
									VisaActivity.getInstance().getString(
											R.string.error_step_up_session_end));
						} else {
							decodeCallbackString(CALLBACK_STRINGS[8], CALLBACK_STRINGS[54], CALLBACK_STRINGS[39]);
							if (paymentRequestData.getErrorInfo() == null) {
								decodeCallbackString(23, 284, CALLBACK_STRINGS[157]);
							}
							SessionManager.getInstance().expireSession(
									VisaActivity.getInstance().getString(
											R.string.error_step_up_generic));
						}
					} else {
						decodeCallbackString(23, 278, CALLBACK_STRINGS[54]);
						SessionManager.getInstance().expireSession(
								VisaActivity.getInstance().getString(
										R.string.error_step_up_generic));
					}
				} catch (JSONException e) {
					decodeCallbackString(CALLBACK_STRINGS[233], 91, CALLBACK_STRINGS[3]);
					ChallengeAttemptFailureEvent event = new ChallengeAttemptFailureEvent(
							ChallengeManager.this.getContext().getString(R.string.error_step_up_generic));
					EventBusHolder.INSTANCE.publish(event);
					EventBus.getDefault().post(event);
				}
			}

			@Override
			public final void onError(JSONObject response) {
				try {
					byte startKey = CALLBACK_STRINGS[54];
					decodeCallbackString(startKey, startKey | 0x36, CALLBACK_STRINGS[7]);
					// With no response body, stepUpResponse is still the empty LoginResponse
					// created in startChallenge, not one from an earlier attempt.
					if (response != null) {
						stepUpResponse = WalletJsonCodec.parseLoginResponse(response);
					}
					// Statuses other than CHALLENGE, SUCCESS and ACCEPT_NEW_TERMS are ignored, and
					// nothing is posted.
					if (stepUpResponse.getOutcome() != null) {
						if (stepUpResponse.getOutcome().equals(LoginOutcome.CHALLENGE)) {
							decodeCallbackString(CALLBACK_STRINGS[35], callbackKey, CALLBACK_STRINGS[6]);
							CheckoutSession.getInstance().submitRequest(AnalyticsEvent.CHALLENGE_ANSWERS_INVALID);
							EventBus.getDefault()
									.post(new ChallengeAnswersInvalidEvent(stepUpResponse));
						} else if (stepUpResponse.getOutcome().equals(LoginOutcome.SUCCESS)) {
							decodeCallbackString(CALLBACK_STRINGS[35], 185, CALLBACK_STRINGS[35]);
							EventBus.getDefault().post(new ChallengeAnswersValidEvent());
						} else if (stepUpResponse.getOutcome().equals(LoginOutcome.ACCEPT_NEW_TERMS)) {
							byte termsKey = CALLBACK_STRINGS[35];
							decodeCallbackString(termsKey, termsKey | 0x78, CALLBACK_STRINGS[92]);
							// The value list, title and rel are all read from the same raw
							// response body.
							ValueListHolder response2 = ListJsonCodec.parseValueList(response);
							String rel = ListJsonCodec.getValue(response, decodeCallbackString(
									CALLBACK_STRINGS[26], -CALLBACK_STRINGS[207], CALLBACK_STRINGS[27]));
							String title = ListJsonCodec.getValue(response, decodeCallbackString(
									CALLBACK_STRINGS[1], 60, CALLBACK_STRINGS[157]));
							EventBus.getDefault()
									.post(new ChallengeAcceptTermsEvent(response2, title, rel));
						}
					}
				} catch (JSONException e) {
					if (Debug.isDebuggerConnected()) {
						decodeCallbackString(CALLBACK_STRINGS[233], callbackKey & 0x3af, 23);
					}
					EventBus.getDefault().post(new EventBusException(e.getLocalizedMessage()));
				}
			}
		};
		BusController.getInstance().startRegister(checkoutRequest);
	}

	/**
	 * The number of challenges in the {@link SectionDetails} for the past challenge API call
	 *
	 * @return The number of challenges in the {@link SectionDetails} for the past challenge API call
	 */
	public int getChallengeCount() {
		// Returns 0 when there is no response yet or it has no items.
		if (challengeResponse == null) {
			return 0;
		}

		if ((challengeResponse != null) && (challengeResponse.getItems().size() == 0)) {
			return 0;
		}

		int count = 0;

		if ((challengeResponse != null) && (challengeResponse.getItems() != null)
				&& (challengeResponse.getItems().size() > 0)) {
			count = challengeResponse.getItems().size();
		}

		return count;
	}

	/**
	 * Determines if the {@link SectionDetails} for the past challenge API call has a challenge in the
	 * index specified.
	 *
	 * @param i
	 * 		the index of the challenge
	 * @return true if the {@link SectionDetails} for the past challenge API call has a challenge in the
	 * index specified.
	 */
	public boolean hasChallenge(int i) {
		boolean hasChallenge = false;

		// Callers keep i below getChallengeCount(). These checks test for a null entry, not the
		// index range.
		if ((challengeResponse != null) && (challengeResponse.getItems() != null)
				&& (challengeResponse.getItems().size() > 0)
				&& (challengeResponse.getItems().get(i) != null)) {
			hasChallenge = true;
		}

		return hasChallenge;
	}

	/**
	 * Gets the String hint text from the {@link FormStep} at the the specified index
	 *
	 * @param i
	 * 		the index of the {@link FormStep}
	 * @return The String hint text from the {@link FormStep} at the the specified index
	 */
	public String getChallengeName(int i) {
		String challengeName = null;

		if (hasChallenge(i)) {
			// Every item is expected to be a FormStep, since the cast is unchecked.
			FormStep step = (FormStep) challengeResponse.getItems().get(i);

			if (step != null) {
				challengeName = step.getHint();
			}
		}

		return challengeName;
	}

	/**
	 * Gets the {@link InputType} from the {@link FormStep} at the the specified index
	 *
	 * @param i
	 * 		the index of the {@link FormStep}
	 * @return The {@link InputType} from the {@link FormStep} at the the specified index
	 */
	public InputType getChallengeType(int i) {
		InputType challengeType = null;
		if (hasChallenge(i)) {
			FormStep challenge = (FormStep) challengeResponse.getItems().get(i);
			if (challenge != null) {
				challengeType = challenge.getInputType();
			}
		}

		return challengeType;
	}

	// Decodes a string stored in ENCODED_STRINGS
	private static String decodeString(int seedKey, int sizeKey, int offset) {
		byte[] data = ENCODED_STRINGS;
		// Output length is 2 * sizeKey + 24. With sizeKey 0 and offset -1, as passed by
		// startChallenge, it reads ENCODED_STRINGS[4..26], ending exactly at the last entry.
		int size = 2 * sizeKey;
		size += 24;
		offset += 4;
		int pos = -1;
		int value = 74 - 3 * seedKey;
		byte[] out = new byte[size];
		size--;
		while (true) {
			pos++;
			offset++;
			out[pos] = (byte) value;
			if (pos == size) {
				return new String(out, 0);
			}
			// Each entry adds 4 on top of its stored delta, unlike decodeCallbackString.
			value = value + data[offset] + 4;
		}
	}

	// Decodes a string stored in CALLBACK_STRINGS
	private static String decodeCallbackString(int value, int indexKey, int sizeKey) {
		// Output length is 41 - sizeKey, so sizeKey 30 gives 11 bytes. sizeKey 41 gives an empty
		// array that out[0] still writes to, and a larger sizeKey gives a negative size; both
		// throw.
		int size = 41 - sizeKey;
		// Reading starts at CALLBACK_STRINGS[288 - indexKey], because index is incremented before
		// each read. For indexKey 238 the first read is index 50. The last read, 288 - indexKey +
		// size - 2, must stay below the array length.
		int index = 287 - indexKey;
		value += 62;
		byte[] data = CALLBACK_STRINGS;
		int pos = 0;
		byte[] out = new byte[size];
		while (true) {
			int current = pos;
			index++;
			pos++;
			// Each output byte is the running sum of the starting value (plus 62) and the table
			// entries read so far, truncated to a byte.
			out[current] = (byte) value;
			if (pos == size) {
				// String(byte[], 0) maps each byte to the char (byte & 0xff), with no charset
				// involved. Equal results share one interned instance.
				return new String(out, 0).intern();
			}
			value += data[index];
		}
	}

}
