/*
 * Drives sign-in for the checkout flow through one LoginManager instance that listens on the
 * default EventBus. signIn checks the user name and id, wraps them with a login ChannelConfig into
 * a ContactHolder, turns that into JSON and hands a ProfileRequest3 to BusController; results come
 * back as posted events, not return values. The request's callback handles two paths. One parses a
 * login response into the shared response field, adjusts the locale and posts challenge, new-terms
 * or session-restore events. The other maps an error payload's message to a LoginFailedEvent
 * string resource. restoreSession saves or clears the remembered user, and forgot-password events
 * from the bus go to ForgotPasswordController.
 */
package com.pelvinex.checkout.address;

import android.content.Context;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.session.CheckoutSession;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.event.login.ForgotPasswordEvent;
import com.pelvinex.checkout.event.login.LoginAcceptTermsEvent;
import com.pelvinex.checkout.event.login.LoginChallengeEvent;
import com.pelvinex.checkout.event.login.LoginFailedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.json.CheckoutJsonParser;
import com.pelvinex.checkout.json.PaymentJsonWriter;
import com.pelvinex.checkout.json.ResponseParser;
import com.pelvinex.checkout.payment.ContactHolder;
import com.pelvinex.checkout.payment.Delivery;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.model.AudienceType;
import com.pelvinex.checkout.model.ChannelConfig;
import com.pelvinex.checkout.model.ChannelOrigin;
import com.pelvinex.checkout.model.Platform;
import com.pelvinex.checkout.model.ShortFlowType;
import com.pelvinex.checkout.model.TransactionStep;
import com.pelvinex.checkout.request.ProfileRequest3;
import com.pelvinex.checkout.storage.CheckoutPreferences;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.storage.PaymentRequestData;
import com.pelvinex.checkout.storage.UserPreferences;
import com.pelvinex.checkout.utils.CheckoutTextUtils;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.VisaLocale;
import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user sign in.
 *
 * @exclude
 */
public final class LoginManager extends BaseController  {

    /**
     * Created eagerly when the class is first loaded, so the constructor's bus registration
     * happens once, before any caller can reach getInstance.
     */
    private static final LoginManager instance = new LoginManager();

    // encoded table the strings of this class are rebuilt from
    private static final byte[] STRING_DATA = {45, -123, -52, 79, -30, 14, -13, 36, -19, -12, 8, 69, -67, 2, -13, 0, -1, -5, 84,
            -66, -3, 69, -78, -7, 9, 0, 76, -79, -3, 82, -69, -8, -3, -4, -5, -45, 0, 3, -3, 82, -48, -17, -17, -1, 10,
            -5, 7, 71, -44, -35, 8, -2, -5, 28, -19, -12, -4, 16, -14, -1, 84, -17, -18, 0, -4, 8, -3, 14, 68, -67, 2,
            -13, 0, -1, -5, 84, -66, -3, 69, -78, -7, 9, 0, 76, -79, -3, 82, -69, -8, -3, -4, -5, -49, 1, 41, -49, 17,
            -9, -6, 84, -26, 26, -38, -41, -3, 11, -8, -5, 36, -17, -18, 0, -4, 8, -3, 14, 31, -49, 17, -9, -6, 84, -13,
            13, -85, 2, 14, -13, 82, -73, 5, 42, 26, -19, -12, -4, 12, -9, 13, 1, 68, -36, -29, -19, 19, 65, -77, 4,
            -10, 0, 10, -5, 7, -38, -11, 35, -35, 8, -2, -5, 52, 26};


    /**
     * Returns the shared instance. Its response field is overwritten by every signIn call, so all
     * callers see the result of the most recent attempt.
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Registration is needed for the EventBus to deliver ForgotPasswordEvent to onEvent. This is
     * the only place the instance is registered, and nothing here unregisters it.
     */
    private LoginManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * Stores or clears the remembered user, then posts a {@link SetIntentCallEvent}.
     */
    public static void restoreSession() {
        // prefs is dereferenced right away in the enabled check. The else branch instead re-reads
        // the preferences from the session and checks them for null before use.
        final UserPreferences prefs = AuthenticatedUserFlowData.getInstance().getUserPreferences();
        AuthenticatedUserFlowData.getInstance();
        //store the display name of the remembered user
        if (prefs.isEnabled()) {
            // When remembering is enabled, only the display name is written through
            // CheckoutPreferences.saveValue. Saved user and session data are left untouched.
            CheckoutPreferences.saveValue(prefs.getDisplayName());
        } else {
            // When remembering is off, the flag is forced to false on the stored preferences.
            // Saved data is cleared only if a user profile is present.
            final AuthenticatedUserFlowData session = AuthenticatedUserFlowData.getInstance();
            if (session.getUserPreferences() != null) {
                session.getUserPreferences().setEnabled(false);
            }
            if (session.getUserProfile() != null) {
                // Both the saved user and the saved session are removed together, so a later start
                // finds neither.
                CheckoutPreferences.clearSavedUser();
                CheckoutPreferences.clearSavedSession();
            }
        }
        // Posted on both branches, so listeners always receive the intent event after the
        // remembered-user state has been settled.
        EventBus.getDefault().post(new SetIntentCallEvent());
    }

    /**
     * Validates the sign in data and dispatches the login request.
     * If the data is invalid, a {@link LoginFailedEvent} is posted.
     *
     * @param context  context the reference to the context
     * @param userName the user name for sign in
     * @param userId   user id
     */
    public final void signIn(Context context, String userName, String userId) {
        decodeString(STRING_DATA[15], STRING_DATA[15], STRING_DATA[15] | 0x20);
        // The fraud-profiling session id is read before validation and later passed to the
        // ProfileRequest3 constructor with the request JSON.
        final String sessionId = FraudProfiler.getInstance().getSessionId();
        final ContactHolder contactHolder = new ContactHolder();
        final TransactionStep transactionStep = new TransactionStep();
        ContactHolder signInData;
        // Both inputs must be non-blank; otherwise signInData stays null and the generic failure
        // below fires. For example, userName "a" with a blank userId fills the step name but never
        // attaches the context or the ContactHolder.
        if (!CheckoutTextUtils.isBlank(userName)) {
            // The user name becomes the step name and the user id becomes the step status; the
            // login context goes on the same TransactionStep.
            transactionStep.setStepName(userName);
            if (!CheckoutTextUtils.isBlank(userId)) {
                transactionStep.setStepStatus(userId);
                // construct the context
                final ChannelConfig channelConfig = new ChannelConfig();
                // The flow, channel, platform and audience are fixed values for every sign-in.
                // Only the two strings vary between calls.
                channelConfig.setFlow(ShortFlowType.LOGIN);
                channelConfig.setChannel(ChannelOrigin.CONSUMER_V_ME);
                channelConfig.setPlatform(Platform.MOBILE_SDK);
                channelConfig.setAudience(AudienceType.LIGHTBOX_TW);
                transactionStep.setContext(channelConfig);
                contactHolder.setContact(transactionStep);
                signInData = contactHolder;
            } else {
                decodeString(-STRING_DATA[62], 92, STRING_DATA[44]);
                signInData = null;
            }
        } else {
            decodeString(23, 149, STRING_DATA[44]);
            signInData = null;
        }
        // Cleared before validation, so getResponse returns null after a rejected input instead of
        // a previous attempt's result.
        response = null;
        // Invalid input ends here with the generic sign-in error, and no network request is made.
        if (signInData == null) {
            decodeString(STRING_DATA[144] + 1, STRING_DATA[144] + 1, STRING_DATA[144] + 2);
            EventBus.getDefault().post(new LoginFailedEvent(R.string.error_sign_in_genric,
                    null));
            return;
        }
        //send service request
        try {
            // PaymentJsonWriter turns the ContactHolder into the request body. A JSONException
            // here, or from the request constructor, goes to the catch at the end of signIn.
            final JSONObject requestJson = PaymentJsonWriter.buildPaymentJson(signInData);
            final ProfileRequest3 req = new ProfileRequest3(context, requestJson, sessionId);
            // The callback is attached before the request is dispatched. Its two handlers cover
            // different payloads: onError parses a login response, and onResult parses an error
            // description. Both end in events on the default bus.
            req.callback = new ErrorCallback() {
                // encoded table the strings of this callback are rebuilt from
                private final short[] callbackStringData = {73, 58, 80, 108, 25, -3, 3, 1, 8, -9, -78, 44, 35, -8, 2, 5, -78, 51,
                        33, -19, 19, 1, -2, -83, 82, -13, -2, 2, 4, 13, -17, -1, -68, 70, 12, -3, -2, -77, 66, -1, 2, 8,
                        -75, 69, 9, -10, -68, 83, -14, 13, 4, -13, -6, 2, 14, -83, 26, -26, -9, -6, -26, 3, 0, 2, -2, 9,
                        -25, 8179, -8179, 35, 37, -7, 11, 0, -7, 9, -7, -2, -69, 44, 35, -12, 8, -9, -6, -26, 3, 0, 2,
                        7, 0, -25, 8179, -8179, 57, 22, 6, -3, -82, 65, 2, 0, 12, 6, -7, 6, -84, 73, 10, -83, 85, -7,
                        -13, 21, -21, 8, 3, -11, 1, 10, -7, -69, 65, 19, -84, 84, -12, 1, 10, -83, 84, -11, 4, -8, -55,
                        -14, 0, 48, 28, -7, -4, 18, -14, -69, 67, 12, -1, 6, -19, 2, 17, -84, 35, 50, -2, 1, -5, -2, -8,
                        13, -82, 51, 34, -5, 0, -1, 3, 2, 35, -8, 2, 5, -78, 38, 27, 8, 3, -7, -1, -68, 80, -15, 17, 1,
                        -10, 5, -7, -71, 44, 35, -8, 2, 5, -78, 50, 19, 14, -3, -1, -1, 5, -14, -69, 26, -26, 35, -8, 2,
                        5, -43, 37, -7, 11, 0, -7, 9, -7, -2, -32, 49, -17, 9, 6, -84, 84, -2, -9, -2, 0, -2, 13, -13,
                        -1, -9, -6, -26, 3, 0, 2, -2, 4, -20, 13, -13, 33, 34, 0, 12, 6, -7, 6, -84, 36, 37, 10, -18, 1,
                        10, -7, -1, -68, 68, 17, -16, -69, 84, -5, -79, 51, -18, 13, -11, 17, -11, 6, -1, 35, -8, 2, 5,
                        -45, 34, 0, 2, 11, 4, -32, 17, 13, -5, 6, -46, 49, -17, 9, 6, -84, 84, -2, -9, -2, 0, -2, 13,
                        -13, -1, -9, -6, -26, 3, 0, 2, -2, 4, -9, -6, -26, 3, 0, 2, -2, 3, -9, -6, -26, 3, 0, 2, -2, 5,
                        35, -8, 2, 5, -78, 38, 27, 8, 3, -7, -1, -68, 26, -26, 27, 8, 3, 9, -3, -13, -69, 48, 17, 17, 1,
                        -10, 5, -7, -71, 54, 25, -3, 0, -7, 20, -51, 27, 8, 3, 9, -3, -13, -21, 17, 17, 1, -14, 13, -82,
                        -9, -6, -26, 3, 0, 2, -2, 9, -9, -6, -26, 3, 0, 2, -2, 2, -9, -6, -26, 3, 0, 2, -2, 3, -19, 13,
                        -13, 33, 34, 0, 12, 6, -7, 6, -84, 36, 37, 10, -18, 1, 10, -7, -1, -68, 68, 17, -16, -69, 84,
                        -5, -79, 38, 12, -17, 20, -17, -9, -6, -26, 3, 0, 2, -2, 1, 25, -3, 3, 1, 8, -9, -78, 50, 19,
                        -4, 18, -4, -1, -9, -6, -26, 3, 0, 2, -2, 1, -17, 8179, -8179, 57, 22, 6, -85, 72, -7, 21, -17,
                        -69, 69, 19, -21, 2, 0, -1, 1, -1, -68, 84, -12, -3, -69, 77, -12, 23, -15, 4, 8, -8, -77, 65,
                        11, 0, 3, 8, -18, -1, -68, 65, 19, 0, -15, 8, 3, 4, -1, -69, -14, 48, 28, -7, -4, 18, -14, -69,
                        84, -2, 7, -89, 65, 6, -6, 8, 5, -78, 65, 5, 14, -15, 13, -82, 79, -1, -9, -69, 72, 7, 6, -3,
                        -68, -9, -6, -26, 3, 0, 2, -2, 5, -21, 13, -13, 33, 34, 0, 12, 6, -7, 6, -84, 36, 37, 10, -18,
                        1, 10, -7, -1, -68, 68, 17, -16, -69, 84, -5, -79, 51, -18, 13, -11, 17, -11, 6, -1, -46, 33,
                        13, -10, -36, 38, 12, -17, 20, -17, 35, -8, 2, 5, -78, 51, 34, -18, 0, 2, 14, 0, -83, 80, -1, 4,
                        1, -71, 66, 1, 35, -8, 2, 5, -78, 50, 19, 14, -3, -1, -1, 5, -14, -69, 26, -26, -9, -6, -26, 3,
                        0, 2, 7, 0, -9, -6, -26, 3, 0, 2, -1, 4, -21, 26, -26, 44, 35, -8, 2, 5, -78, 38, 27, 8, 3, -7,
                        -1, -9, -6, -26, 3, 0, 2, -1, 5, -9, -6, -26, 3, 0, 2, -1, 4, -9, -6, -26, 3, 0, 2, -1, 5, -22,
                        26, -26, 44, 35, -8, 2, 5, -78, 38, 27, 8, 3, -7, -1, -68, 87, -14, 11, -12, -72, 55, 10, 17,
                        -4, -5, 5, -7, -71, 8, 38, -33, 4, -8, -9, 33, 51, 0, -15, 8, 3, 4, 25, -3, 3, 1, 8, -9, -78,
                        38, 27, 8, 3, 9, -3, -13, -69, 50, 19, 14, -3, -1, -1, 5, -14, -9, -6, -26, 3, 0, 2, -2, 2, -18,
                        8179, -8179, 35, 16, -1, -50, 44, 35, -12, 8};

                // Parses the payload as a login response and stores it in LoginManager.response
                // before checking it. When the account state is null, getResponse therefore
                // returns a Delivery whose getAccount is null, and a generic LoginFailedEvent is
                // posted.
                @Override
                public final void onError(JSONObject response) {
                    new StringBuilder().append(decodeCallbackString(callbackStringData[8], callbackStringData[96], 136))
                            .append(response);
                    try {
                        // The user name passed to signIn is stored as the session token, and a
                        // SendDeviceInfoEvent is posted before the payload is parsed. Both
                        // therefore happen even when parsing later throws.
                        SessionManager.getInstance().setSessionToken(userName);
                        EventBus.getDefault().post(new SendDeviceInfoEvent());
                        LoginManager.this.response = ResponseParser.parseLoginResponse(response);
                        if (LoginManager.this.response.getAccount() != null) {
                            // The city value feeds Country.fromCountryCode and the country value
                            // feeds SupportedLanguage.getByLocale, exactly as the getters are
                            // named.
                            final String cCode = LoginManager.this.response.getCity();
                            final String lCode = LoginManager.this.response.getCountry();
                            final Country countryCode = Country.fromCountryCode(cCode);
                            final SupportedLanguage lang = SupportedLanguage.getByLocale(lCode);
                            VisaLocale locale = AuthenticatedUserFlowData.getInstance().getLocale();
                            // The current locale is replaced only when the pair is supported;
                            // otherwise it is written back unchanged at the next step. An
                            // unsupported pair therefore keeps the previous locale.
                            if (VisaLocale.isLocaleSupported(countryCode, lang)) {
                                locale = VisaLocale.fromCountryAndLanguage(countryCode, lang);
                            }
                            AuthenticatedUserFlowData.getInstance().setLocale(locale);
                            // Only the challenge and new terms states go to both EventBus and
                            // EventBusHolder. Success only restores the session, which posts
                            // SetIntentCallEvent. Any other account state posts nothing, so
                            // listeners get no failure event.
                            switch (LoginManager.this.response.getAccount()) {
                                case CHALLENGE:
                                    decodeCallbackString(callbackStringData[364], callbackStringData[96],
                                            callbackStringData[96] | 0x221);
                                    final LoginChallengeEvent evt =
                                            new LoginChallengeEvent(LoginManager.this.response);

                                    /// TODO review for duplication
                                    EventBus.getDefault().post(evt);
                                    // The same event object is published a second time through
                                    // EventBusHolder, so subscribers on either bus receive it.
                                    EventBusHolder.instance.publish(evt);
                                    break;
                                case ACCEPT_NEW_TERMS:
                                    final LoginAcceptTermsEvent event =
                                            new LoginAcceptTermsEvent(LoginManager.this
                                                    .response);
                                    decodeCallbackString(callbackStringData[95], callbackStringData[96], 480);
                                    /// TODO review for duplication
                                    EventBus.getDefault().post(event);
                                    EventBusHolder.instance.publish(event);
                                    break;
                                case LOGIN_SUCCESS:
                                    decodeCallbackString(callbackStringData[34], callbackStringData[96], 156);
                                    // A successful login goes through restoreSession, which
                                    // updates the remembered user and then posts
                                    // SetIntentCallEvent.
                                    restoreSession();
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            new StringBuilder().append(decodeCallbackString(-callbackStringData[291],
                                    -callbackStringData[181], 752)).append(response);
                            // A response without an account state is treated as a generic sign-in
                            // failure.
                            EventBus.getDefault().post(new LoginFailedEvent(R.string
                                    .error_sign_in_genric, null));
                        }
                    } catch (JSONException e) {
                        decodeCallbackString(callbackStringData[138] + 1, callbackStringData[96], 588);
                        CheckoutTextUtils.stackTraceToString(e);
                        // Parse failures produce the same generic failure event as bad input, so
                        // listeners cannot tell the two apart.
                        EventBus.getDefault().post(new LoginFailedEvent(R.string.error_sign_in_genric, null));
                    }
                }

                // Interprets the payload as PaymentRequestData. Each path through the handler,
                // including the JSONException catch, posts exactly one LoginFailedEvent; the
                // chosen string resource depends on the message found.
                @Override
                public final void onResult(JSONObject response) {
                    new StringBuilder().append(decodeCallbackString(callbackStringData[96], callbackStringData[96], 426))
                            .append(response);
                    try {
                        final PaymentRequestData errorResponse = CheckoutJsonParser.parsePaymentRequestData(response);
                        String msg = null;
                        // A null parse result gives the generic error without inspecting any
                        // message.
                        if (errorResponse == null) {
                            decodeCallbackString(-callbackStringData[181], -callbackStringData[181],
                                    callbackStringData[491]);
                            EventBus.getDefault().post(new LoginFailedEvent(R.string.error_sign_in_genric,
                                    null));
                        } else {
                            // The session id is the fallback message. A non-blank error-info
                            // message takes precedence, so the session id is compared only when
                            // error info is absent or blank.
                            msg = errorResponse.getSessionId();
                            if (errorResponse.getErrorInfo() != null && !CheckoutTextUtils.isBlank
                                    (errorResponse.getErrorInfo().getMessage())) {
                                msg = errorResponse.getErrorInfo().getMessage();
                            }
                            if (!CheckoutTextUtils.isBlank(msg)) {
                                // Each branch compares msg case-insensitively with a string
                                // rebuilt from the callback table. The first two matches map to
                                // the login-failed text.
                                if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x41))) {
                                    decodeCallbackString(-callbackStringData[181], callbackStringData[768],
                                            callbackStringData[768] | 0x60);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_login_failed,
                                            null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], -callbackStringData[525]))) {
                                    decodeCallbackString(42, callbackStringData[768], callbackStringData[0]);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_login_failed,
                                            null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], 321))) {
                                    decodeCallbackString(callbackStringData[47], callbackStringData[768], 300);
                                    // Only this match also submits the LOCKED analytics event to
                                    // CheckoutSession before posting the lock error.
                                    CheckoutSession.getInstance().submitRequest(AnalyticsEvent
                                            .LOCKED);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_lock, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x161))) {
                                    decodeCallbackString(callbackStringData[72], callbackStringData[768],
                                            callbackStringData[62]);
                                    // This match posts the same lock error as the one above but
                                    // skips the analytics event.
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_lock, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x1aa))) {
                                    decodeCallbackString(-callbackStringData[218], callbackStringData[768], 361);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_genric, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], 450))) {
                                    decodeCallbackString(callbackStringData[12], callbackStringData[768], 523);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_genric, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x1a2))) {
                                    decodeCallbackString(-callbackStringData[280], callbackStringData[768],
                                            callbackStringData[768] | 0xc1);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_genric, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x169))) {
                                    decodeCallbackString(callbackStringData[150], callbackStringData[768],
                                            callbackStringData[768] | 0x2aa);
                                    // Only this match selects the challenge-lock text. The other
                                    // matches below it map to the generic error.
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_challenge_lock, null));
                                } else if (msg.equalsIgnoreCase(decodeCallbackString(callbackStringData[62],
                                        callbackStringData[768], callbackStringData[768] | 0x68))) {
                                    decodeCallbackString(callbackStringData[489], callbackStringData[768], 673);
                                    EventBus.getDefault().post(new LoginFailedEvent(R.string
                                            .error_sign_in_genric, null));
                                } else {
                                    // An unrecognised non-blank message falls back to the generic
                                    // error, the same as a blank message in the next branch.
                                    decodeCallbackString(callbackStringData[15], -callbackStringData[181], 313);
                                    EventBus.getDefault().post(new LoginFailedEvent
                                            (R.string.error_sign_in_genric, null));
                                }
                            } else {
                                decodeCallbackString(callbackStringData[15], -callbackStringData[181], 313);
                                EventBus.getDefault().post(new LoginFailedEvent(R.string
                                        .error_sign_in_genric, null));
                            }
                        }
                    } catch (JSONException e) {
                        decodeCallbackString(callbackStringData[174], callbackStringData[62],
                                callbackStringData[62] | 0x19c);
                        CheckoutTextUtils.stackTraceToString(e);
                        EventBus.getDefault().post(new LoginFailedEvent
                                (R.string.error_sign_in_genric, null));
                    }
                }

                // rebuilds a string from the encoded table of this callback
                private String decodeCallbackString(int length, int value, int positionKey) {
                    // Builds a string of length + 9 characters. The first character is value + 70,
                    // and each following character adds the next entry of callbackStringData,
                    // starting at index 756 - positionKey. For example, length 1 and positionKey
                    // 136 give 10 characters built from entries 620 to 628. The loop returns
                    // before reading an entry once the last character is set.
                    short[] data = callbackStringData;
                    length += 9;
                    value += 70;
                    int position = 756 - positionKey;
                    int index = 0;
                    char[] chars = new char[length];
                    while (true) {
                        chars[index++] = (char) value;
                        if (index == length) {
                            // The result is interned, so equal rebuilt strings share one instance.
                            return new String(chars).intern();
                        }
                        short step = data[position];
                        position++;
                        value += step;
                    }
                }
            };
            // Dispatches the request. From here on, every outcome arrives asynchronously through
            // the callback above.
            BusController.getInstance().startRegister(req);
        } catch (JSONException e) {
            new StringBuilder().append(decodeString(STRING_DATA[46], 118, STRING_DATA[57] - 1)).append(e);
            // A failure to build the request body posts the generic sign-in error, and no request
            // is sent.
            EventBus.getDefault().post(new LoginFailedEvent(R.string.error_sign_in_genric,
                    null));
        }
    }


    /**
     * Shared result of the latest sign-in. signIn sets it to null and the callback's onError sets
     * it; getResponse only reads it.
     */
    private Delivery response;

    /**
     * gets the response from login
     *
     * @return the response from login
     */
    public final Delivery getResponse() {
        // Returns null before any callback arrives or after rejected input. After a login payload
        // it holds the parsed Delivery, whatever its account state.
        return response;
    }

    /**
     * Called by the default EventBus because the instance registers itself in the constructor. It
     * passes the event's user id to ForgotPasswordController.showSendInstructions with the flag
     * set to true.
     */
    public final void onEvent(final ForgotPasswordEvent evt) {
        decodeString(STRING_DATA[15], STRING_DATA[15] | 0x3d, STRING_DATA[15]);
        evt.getUserId();
        ForgotPasswordController.getInstance().showSendInstructions(evt.getUserId(), true);
    }

    // rebuilds a string from the encoded table of this class
    private static String decodeString(int value, int offset, int lengthKey) {
        // Builds 42 - lengthKey bytes. The first is value + 62, and each later byte subtracts the
        // next table entry. Reading starts at index 153 - offset, because position is incremented
        // before each read. For example, lengthKey 40 and offset 118 give two bytes, the second
        // using entry 35.
        int length = 42 - lengthKey;
        byte[] data = STRING_DATA;
        int index = 0;
        int position = 152 - offset;
        value += 62;
        byte[] result = new byte[length];
        while (true) {
            result[index++] = (byte) value;
            position++;
            if (index == length) {
                // The String(byte[], int) constructor with high byte 0 maps each byte to the char
                // with the same low eight bits. The result is then interned.
                return new String(result, 0).intern();
            }
            value -= data[position];
        }
    }
}
