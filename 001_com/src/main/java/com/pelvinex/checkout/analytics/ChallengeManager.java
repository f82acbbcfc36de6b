/*
 * Runs one security-challenge step of sign-in through a single shared instance. handleChallenge
 * stores the challenge user info and source, shows a ChallengeFragment and registers it.
 * submitAnswer then checks that stored info, builds a VerifyChallengeAnswerRequest from it and the
 * collected answers, and sends it to one of two endpoints chosen by the current auth type. The
 * Retrofit callback maps the response status to a success, failure or new-challenge event on the
 * shared event bus. The sub-question accessors read the same stored info, and reset() clears all
 * of it, so handleChallenge must run again before the next submit.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;
import android.util.SparseArray;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent;
import com.pelvinex.checkout.fragment.ChallengeFragment;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.api.dd.AdditionalData;
import com.pelvinex.checkout.model.api.dd.AnswerList;
import com.pelvinex.checkout.model.InputType;
import com.pelvinex.checkout.model.api.dd.ChallengeUserInfo;
import com.pelvinex.checkout.model.ChannelKind;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.api.dd.RequestContext;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.model.api.dd.SubQuestionList;
import com.pelvinex.checkout.model.api.dd.VerifyChallengeAnswerRequest;
import com.pelvinex.checkout.model.api.dd.VerifyChallengeAnswerResponse;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.StringTable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The Class ChallengeManager.
 */
public class ChallengeManager extends CheckoutBase {
    
    /** The Constant TAG. */
    static final String TAG = ChallengeManager.class.getSimpleName();

    /** The instance. */
    private static ChallengeManager instance = null;
    
    /** The flow data. */
    private volatile AuthenticatedUserFlowData flowData = null;
    
    /** The challenge info. */
    public ChallengeUserInfo challengeInfo = null;
    
    /** The verify request. */
    private VerifyChallengeAnswerRequest verifyRequest = null;
    
    /** The verify response. */
    public VerifyChallengeAnswerResponse verifyResponse = null;
    
    /** The challenge source. */
    ChallengeEvent.ChallengeSource challengeSource;

    /**
     * Gets the single instance of ChallengeManager.
     *
     * @return single instance of ChallengeManager
     */
    public static ChallengeManager getInstance() {
        // All callers share one instance, so challenge state lives across calls until reset()
        // clears it.
        if (instance == null) {
            // Created lazily on the first call; later calls return the same object and its stored
            // fields.
            instance = new ChallengeManager();
        }

        return instance;
    }

    /**
     * handle challenge request given by the server.
     *
     * @param challengeEvent the challenge event
     */
	public final void handleChallenge(ChallengeEvent challengeEvent) {
		// User info carried on the event wins; otherwise the info already held in the flow data on
		// SignInService is used.
		challengeInfo = (challengeEvent.getChallengeUserInfo() != null) ? challengeEvent.getChallengeUserInfo() : SignInService
                .getInstance().getFlowData().getChallengeInfo();
        // Kept for the success branch of submitAnswer, which uses it to decide whether to mark the
        // challenge as verified during step-up.
        challengeSource = challengeEvent.getChallengeSource();
        ChallengeFragment cFragment = ChallengeFragment.newInstance(challengeEvent.getMessage());
        if (VisaActivity.getInstance() != null) {
            // The fragment is shown only when an activity instance exists, but the next line
            // registers it in either case.
            VisaActivity.getInstance().addFragmentToView(cFragment, true);
        }
        registerFragment(cFragment);
	}

    /**
     * submit challenge answer.
     *
     * @param context the context
     * @param selectedAuthChallengeQuestion the selected auth challenge question
     * @param questionAnswerMap the question answer map
     */
	public final void submitAnswer(final VisaActivity context, final String selectedAuthChallengeQuestion,
			final SparseArray<AnswerList> questionAnswerMap) {
		// A fresh request is built on every submit so answers from an earlier attempt never carry
		// over. verifyResponse is replaced again when the call succeeds.
		verifyRequest = new VerifyChallengeAnswerRequest();
        verifyResponse = new VerifyChallengeAnswerResponse();

        // Requires handleChallenge() to have set challengeInfo since the last reset(). Token,
        // session id, locale and question code are mandatory: any empty one posts the generic
        // failure event and returns before any network call.
        if (!TextUtils.isEmpty(challengeInfo.getSmChallengeToken())) {
            verifyRequest.setSmChallengeToken(challengeInfo.getSmChallengeToken());
        } else {
        	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            return;
        }
        if (!TextUtils.isEmpty(challengeInfo.getTmSessionId())) {
            verifyRequest.setTmSessionId(challengeInfo.getTmSessionId());
        } else {
        	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            return;
        }
        // The event id is optional; an empty value just leaves it off the request instead of
        // failing.
        if (!TextUtils.isEmpty(challengeInfo.getEventId())) {
            verifyRequest.setEventId(challengeInfo.getEventId());
        }
        if (!TextUtils.isEmpty(challengeInfo.getLocale())) {
            verifyRequest.setLocale(challengeInfo.getLocale());
        } else {
        	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            return;
        }
        if (!TextUtils.isEmpty(challengeInfo.getQuestionCode())) {
            verifyRequest.setQuestionCode(challengeInfo.getQuestionCode());
        } else {
        	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            return;
        }
        // Question text is optional and is sent only when the caller supplied some.
        if (!TextUtils.isEmpty(selectedAuthChallengeQuestion)) {
            verifyRequest.setQuestionText(selectedAuthChallengeQuestion);
        }

        // SparseArray.valueAt walks the entries in ascending key order, so answers are added
        // sorted by their keys. An empty map counts as a failure because there is nothing to
        // verify.
        if (questionAnswerMap.size() > 0) {
            for (int i = 0; i < questionAnswerMap.size(); i++) {
                verifyRequest.getAnswerList().add(questionAnswerMap.valueAt(i));
            }
        } else {
        	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            return;
        }

        // The user id is always the same StringTable constant rather than anything taken from
        // challengeInfo.
        verifyRequest.setUserId(StringTable.textConst02);
        // The request context is always the same four values for this call: challenge advice,
        // mobile SDK platform and channel, and the lightbox event source.
        RequestContext requestContext = new RequestContext();
        requestContext.setContext(FlowType.CHALLENGE_ADVICE);
        requestContext.setSubContext(Platform.MOBILE_SDK);
        requestContext.setChannel(ChannelKind.MOBILE_SDK);
        requestContext.setEventSource(AudienceType.LIGHTBOX_TW);
        verifyRequest.setContext(requestContext);

        Callback<VerifyChallengeAnswerResponse> callBack = new Callback<VerifyChallengeAnswerResponse>() {
            @Override
            public void success(final VerifyChallengeAnswerResponse verifyChallengeAnswerResponse,
                    final Response response) {
                verifyResponse = verifyChallengeAnswerResponse;
                // A null body or a null status skips the switch and posts the generic failure
                // message from the else branch.
                if (verifyResponse != null && verifyResponse.getStatus() != null) {
                		// create the verify challenge event here & then do a switch case to fire the corresponding event
	                    switch (verifyResponse.getStatus()) {
	                        case CHALLENGE_SUCCESS:
	                        	com.pelvinex.checkout.event.signinstepup.ChallengeAttemptSuccessEvent challengeAttemptSuccessEvent 
	                        								= new com.pelvinex.checkout.event.signinstepup.ChallengeAttemptSuccessEvent();
	                            // The flow data is set on SignInService before the success event is
	                            // posted, so listeners reacting to it already see the
	                            // authenticated flow.
	                            SignInService.getInstance().setFlowData(AuthenticatedUserFlowData.getInstance());
	                            // Only challenges that came from step-up advice mark the flow data
	                            // as verified in step-up; other sources go straight to the success
	                            // event.
	                            if (challengeSource == ChallengeEvent.ChallengeSource.STEP_UP_ADVICE) {
	                                AuthenticatedUserFlowData.getInstance().setChallengeVerifiedInStepUp();
	                            }
	                            EventBusHolder.eventBus.post(challengeAttemptSuccessEvent);
	                            break;
	
	                        case REMAINING_ATTEMPTS:
	                            String message = null;
	                            // Both entries 0 and 1 of the additional data must be present to
	                            // build the attempts-left wording; otherwise the generic error
	                            // text is used.
	                            if (verifyResponse.getAdditionalData() == null || verifyResponse.getAdditionalData().get(0) == null
	                                    || verifyResponse.getAdditionalData().get(1) == null) {
	                                message = context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong);
	                            } else {
	                                // Entry 1 carries the attempts left and entry 0 the questions
	                                // left, each read from the first element of its values list.
	                                // The attempts text is parsed as an integer.
	                                String attemptsLeftStr = ((AdditionalData) verifyResponse.getAdditionalData().get(1)).getValues()
	                                        .get(0);
	                                String questionLeftStr = ((AdditionalData) verifyResponse.getAdditionalData().get(0)).getValues()
	                                        .get(0);
	                                Integer attemptsLeft = Integer.parseInt(attemptsLeftStr);
	                                // A questions-left value of "0" picks the transaction-details
	                                // wording. For example, questions "0" and attempts "2" give
	                                // the transaction-details mismatch string formatted with 2.
	                                // Questions "3" and attempts "1" give the plain
	                                // one-attempt-left string.
	                                if (questionLeftStr.equalsIgnoreCase("0")) {
	                                    if (attemptsLeft == 1) {
	                                        message = context.getString(R.string.com_pelvinex_checkout_error_mismatch_transaction_details_1_attempt_left);
	                                    } else {
	                                        message = String.format(context.getString(R.string.com_pelvinex_checkout_error_mismatch_transaction_details), attemptsLeft);
	                                    }
	                                } else {
	                                    if (attemptsLeft == 1) {
	                                        message = context.getString(R.string.com_pelvinex_checkout_error_mismatch_1_attempt_left);
	                                    } else {
	                                    	 message =  String.format(context.getString(R.string.com_pelvinex_checkout_error_mismatch), attemptsLeft);
	                                    }
	                                }
	                            }
	                            
	                            
	                            com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent(message);
	                            EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
	                            break;
	
	                        case CHALLENGE_REQUIRED:
	                            // The server asked for another challenge, so a new ChallengeEvent
	                            // is posted carrying the response's user info, which
	                            // handleChallenge prefers over the info held in the flow data.
	                            ChallengeEvent challengeEvent = new ChallengeEvent(verifyResponse.getUserInfo());
	                            EventBusHolder.eventBus.post(challengeEvent);
	                            break;
	
	                        case CHALLENGE_FAILURE:
	                        	// A definite failure shows the could-not-identify-you message
	                        	// instead of the generic one, and offers no attempts-left detail.
	                        	com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent challengeAttemptFailureEvent1 = new com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_could_not_identify_you));
	                            EventBusHolder.eventBus.post(challengeAttemptFailureEvent1);
	                            break;
	
	                        default:
	                            // Any other status value falls back to the generic failure
	                            // message.
	                            ChallengeManager.postFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
	                            break;
	                    }
	            } else {
	            	 ChallengeManager.postFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
	            } 
            }

			@Override
            public void failure(final RetrofitError retrofitError) {
                // Transport or HTTP errors reported by Retrofit all end in the generic failure
                // event, so listeners cannot tell them apart from a bad response.
                com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new com.pelvinex.checkout.event.signinstepup.ChallengeAttemptFailureEvent(context.getString(R.string.com_pelvinex_checkout_error_something_went_wrong));
                EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
            }
        };
        // The two OAuth login types send their session id, correlation id, device id and a value
        // of the unscrambled prefix followed by the session token to the OAuth endpoint. All other
        // auth types send the merchant API key and access token to the regular endpoint. Both
        // calls share the same request and callback.
        if (AuthenticatedUserFlowData.getInstance().getAuthType() != AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_PASSWORD
                && AuthenticatedUserFlowData.getInstance().getAuthType() != AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP) {
            ApiClient.getClient().verifyUserChallengeAnswer(VisaLibrary.getInstance().getMerchantApiKey(),
                    DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(), TokenCache.getAccessToken(),
                    verifyRequest, callBack);
        } else {
        	// intern() returns the canonical copy of the built prefix, and the session token is
        	// appended to it.
        	ApiClient.getClient().verifyUserChallengeAnsweroAuth(DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), RememberedData.getInstance().getDeviceId(),
                    unscramble().intern() + TokenCache.getSessionToken(), verifyRequest, callBack);
        }      
	}

	/**
	 * Gets the sub question count.
	 *
	 * @return the sub question count
	 */
	public final int getSubQuestionCount() {
        // Returns 0 when no challenge info is stored, or when its sub-question list is null or
        // empty; otherwise it returns the list size.
        int count = 0;
        if (null == challengeInfo) {
            return 0;
        } else if (challengeInfo != null && (challengeInfo.getSubQuestionList() == null
                || challengeInfo.getSubQuestionList().size() == 0)) {
            return 0;
        } else if (challengeInfo != null && challengeInfo.getSubQuestionList() != null
                && challengeInfo.getSubQuestionList().size() > 0) {
            count = challengeInfo.getSubQuestionList().size();
        }
        return count;
    }

    /**
     * Checks for sub question.
     *
     * @param index the index
     * @return true, if successful
     */
    public final boolean hasSubQuestion(final int index) {
        // True only when the list is non-empty and holds a non-null entry at index. Callers are
        // expected to pass an index from 0 to getSubQuestionCount() minus 1.
        if (challengeInfo != null && challengeInfo.getSubQuestionList() != null
                && challengeInfo.getSubQuestionList().size() > 0 && challengeInfo.getSubQuestionList().get(index) != null) {
            return true;
        }

        return false;
    }

    /**
     * Gets the sub question id.
     *
     * @param index the index
     * @return the sub question id
     */
    public final String getSubQuestionId(final int index) {
        if (hasSubQuestion(index)) {
            // Returns null whenever hasSubQuestion fails for this index, so callers must handle a
            // missing id.
            SubQuestionList challenge = challengeInfo.getSubQuestionList().get(index);
            if (challenge != null) {
                return challenge.getSubQuestionId();
            }

        }

        return null;
    }

    /**
     * Gets the answer type.
     *
     * @param index the index
     * @return the answer type
     */
    public final InputType getAnswerType(final int index) {
        // Same lookup as getSubQuestionId, but it returns the sub-question's input type, or null
        // when there is no entry.
        if (hasSubQuestion(index)) {
            SubQuestionList challenge = challengeInfo.getSubQuestionList().get(index);
            if (challenge != null) {
                return challenge.getAnswerType();
            }

        }

        return null;
    }

    /**
     * Set by handleChallenge; it stays null before the first challenge and again after reset().
     */
    public final ChallengeEvent.ChallengeSource getChallengeSource() {
	   	return challengeSource;
	}
      

    /**
     * doCleanPostCheckout.
     */
    @Override
    public final void reset() {
        // Clears every piece of challenge state. A submitAnswer that runs before the next
        // handleChallenge finds challengeInfo null.
        flowData = null;

        challengeInfo = null;

        verifyRequest = null;

        verifyResponse = null;

        challengeSource = null;
    }

    /**
     * Shared by the callback's default and null-status paths; it builds a failure event from the
     * given message and posts it on the event bus.
     */
    static void postFailureEvent(String message) {    	
    	ChallengeAttemptFailureEvent challengeAttemptFailureEvent = new ChallengeAttemptFailureEvent(message);
        EventBusHolder.eventBus.post(challengeAttemptFailureEvent);
    }
    
    /**
     * unscramble reads only entries 4 through 9 of this table.
     */
    private static final byte scrambledBytes[] = {
            41, -52, 104, 115, -58, -19, -40, -10, -36, 59
	};

	// Decodes a 7-character prefix from the byte table, starting at index 4.
	private static String unscramble() {
		byte[] bytes = scrambledBytes;
		byte[] orig = new byte[7];
		int key = 23;
		int adder = 66;
		// The first output byte is the starting adder value. Each later byte is the previous one
		// minus the sum of the next table entry and key, so seven bytes are written and six
		// entries are read.
		for (int n = 0, i = 4; true; n++, i++) {
			orig[n] = (byte) adder;
			if (n == 6)
				break;
			adder -= bytes[i] + key;
		}
		// With a high byte of 0, this String constructor turns each byte into one char whose upper
		// eight bits are zero.
		return new String(orig, 0);

	}
}
