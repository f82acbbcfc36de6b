/*
 * Runs SDK start-up and reports its outcome through sticky greenrobot EventBus events, whose
 * presence on the default bus is the state other methods read. initialize posts a sticky start
 * event, stores the environment configuration and a correlation id, and requests the merchant
 * configuration asynchronously. The response callback ends in postInitFailed or postInitComplete,
 * which swap the start event for a failed or complete one, and can post a banner event.
 * onEventAsync handles that event by loading and caching the header image. releaseResources and
 * isInitReady read the sticky events to tell callers whether a new start is allowed, and
 * routeToLaunchScreen posts the first screen event for the current launch mode.
 */
package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.FetchHeaderLogoEvent;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.event.SdkInitStartEvent;
import com.pelvinex.checkout.event.SignInModalEvent;
import com.pelvinex.checkout.event.login.AcceptTermsEvent;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.login.ForgotPasswordEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignInEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.event.signup.ThmSuccessEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.model.walletservices.internal.xo.MerchantConfigResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.MerchantStatus;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.utils.CheckoutConfig;
import com.pelvinex.checkout.utils.StringTable;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import retrofit.RetrofitError;

/**
 * This class performs initialization work for the SDK.
 * <p/>
 * It is responsible for fetching the merchant configuration and
 * triggering an async request to fetch the banner to show
 * in the header section of the SDK.
 */
public class SdkInitializer extends CheckoutBase {

    /**
     * Suffix appended to the banner URL before it is fetched.
     */
    public static String bannerUrlQuery;
    /**
     * The log tag to use for all log statements.
     */
    static final String logTag = SdkInitializer.class.getSimpleName();
    /**
     * Counts accepted merchant-config results; postInitComplete posts completion only once this is
     * at least 2. It is set back to 0 by reset and postInitFailed. It is volatile because the
     * network callback and callers on other threads read and write it.
     */
    public static volatile int initAttempts = 0;
    /**
     * Cached subscriber; getInstance replaces it whenever it is null or no longer registered on
     * the default bus.
     */
    private static /* package */ SdkInitializer instance;

    // Encoded string data read by decodeString.
    private static final byte[] ENCODED_STRINGS = {12, -98, -45, 80, -11, -9, -12, 10, -6, 6, 70, -71, -10, -4, 81, -80, -6, 11, 2,
            -14, 81, -68, 1, -12, -1, -8, 82, -85, 4, 78, -84, -3, 17, -1, -3, -1, 0, 55, 11, -84, -2, 18, -20, -2, 1,
            82, -27, 25, -19, -16, -1, 10, -6, 6, 70, -81, 14, -19, -1, 13, 0, 67, -74, -6, 77, -68, -13, 0, 7, -4, 1,
            70, -30, 28, -14, 9, -15, 2, 5, 4, 4, -11, 4, -25, -14, 14, -6, 6, -14, -7, 83, -34, -16, 6, 40, -76, 5,
            -21, 88, -74, -11, 82, -79, -8, 8, -1, 63, 11, -71, 0, -16, 16, -6, -2, -6, 6, 70, -71, -13, 2, 1, 76, -81,
            -3, 2, -2, 10, -14, -3, 10, 3, -15, 82, -71, -10, -4, 81, -79, -2, 0, 64, -68, -3, 2, 10, 53, -1, -1, 14,
            -8, 42, -84, -2, 18, -18, -3, 83, -70, -18, 16, -10, -7, 83, -71, -10, -7, 6, 9, 55, 11, -79, -2, -6, 83,
            -74, -6, 4, -12, 10, -6, 6, 70, -66, -7, 5, -9, -6, -3, 2, 10, -18, 17, -18, 10, -7, 0, -21, -14, 9, 2, -20,
            4, -4, -8, 88, -81, 14, -18, 16, -13, -7, 82, -78, 3, -11, -1, 9, -6, 6, 70, -71, -10, -4, 81, -74, -6, 4,
            -12, 10, 7, -12, 2, -18, 20, 17, -18, -8, -74, -11, 82, -79, -2, -6, 83, -84, -3, 4, -1, 0, -4, -3, 14, 0,
            67, -67, -24, 88, -55, -20, -11, 17, 64, -36, -38, 2, 1, -9, -5, -7, 0, 69, 13, -46, -29, -6, 77, -84, -3,
            4, -1, 0, -4, -3, 14, 0, 67, -34, -46, 9, -15, 2, 5, 4, 67, -52, 14, -8, 42, -87, 16, -14, -2, 9, -7, 0, 77,
            -74, -11, 82, -38, 4, -12, 83, -66, -12, -7, 12, 3, -4, -22, 88, -84, -2, 18, -18, -3, 14, 0, 14, -8, 42,
            -71, 4, -9, -4, 75, -70, -18, 16, -10, -7, 83, -83, 12, 3, -3, -6, 2, 0, 53, -1, -45, -7, 8, 7, -11, 70,
            -78, 83, -83, 12, -16, 1, 8, 3, -18, 16, 68, -73, 2, 3, -4, -2, -14, 81, -74, -5, 11, -7, 1, 68, -71, -13,
            2, 1, 76, -54, 2, 5, 43, -27, 25, -3, -14, 9, -15, 2, 5, 4, 53, -67, 1, 6, -46, -1, 2, -4, 81, -68, -10, -4,
            -5, 9, -6, 6, 70, -81, -3, 12, -18, 12, -7, -7, 1, 82, -77, -4, 11, 1, -12, -14, 4, 10, 5, -17, 82, -84, 13,
            -15, -1, 9, -7, 0, -34, -18, 12, 5, -3, 61, -77, 82, -34, -46, 9, -15, 2, 5, 4, 67, -52, 14, -8, 42, -87,
            16, -14, -2, 9, -7, 0, 77, 14, -8, 42, -42, -38, 4, -12, 83, -84, -3, 17, -1, -3, -15, -1, 82, -2, -31, -14,
            77, -79, -2, -6, 83, -74, -6, 4, -12, 10, 7, -12, 2, -18, 20, 68, -52, 14, -8, 42, -88, 13, -12, 11, 71,
            -55, -20, -11, 17, 27, -42, -9, 12, -10, 2, 0, 0, 7, -10, -7, 48, -45, 0, 7, -4, 1, 70, -80, -4, 81, -36,
            -45, 0, -7, 14, -20, 3, 83, -66, -19, 82, -47, -40, 8, -1, -34, -6, 83, -70, -10, -2, -7, 13, -2, 71, -74,
            -6, 7, -10, 78, -85, 4, 78, -84, -2, 18, -18, -3, 83, -52, 14, -8, 42, -74, -6, 4, -12, -50, 0, 40, -50, 16,
            -10, -7, 83, -27, 25, -53, -21, -6, 25, -35, 17, -1, -3, -15, -1, 45, -50, 16, -10, -7, -70, -20, 20, -3,
            -12, -5, 10, -7, 0, 77, -27, 25, -34, 18, -18, -3, 10, -6, 6, 70, -84, 14, -8, 74, -74, -6, 4, -12, 69, -1,
            -1, 14, -8, 42, -68, -13, 1, -4, 3, 6, -16, 14, 68, -70, -18, 16, -10, -7, 83, -71, -10, -7, 6, 9, 55, 11,
            -79, -2, -6, 83, -74, -6, 4, -12, 10, -6, 6, 70, -66, -7, 5, -9, -6, -40, -12, 6, 11, -16, 79, -83, 12, 1,
            -3, -5, -14, 16, 0, 67, -71, -10, -4, 81, -54, 2, 5, 43, -27, 25, -34, -2, 4, -21, 8, -9, 10, -6, 6, 70,
            -85, 4, 78, -68, -13, 0, 7, -4, 1, 70, -30, 28};
    /**
     * Mutable base that initialize combines by bitwise OR with a constant to form decodeString's
     * offset argument.
     */
    private static int encodingOffset = 96;

    // Encoded string data read by decodeCallbackString.
    private static final byte[] CALLBACK_STRINGS = {125, 113, 106, -64, -47, -2, 1, -5, 80, -50, -19, -19, -3, 8, -7, 5, 69, -70, -13,
            32, -26, -15, 13, -7, 5, -15, -8, 47, -46, -1, 6, -5, 0, 34, -32, -13, -2, 74, -40, -29, -10, -5, -11, 1,
            11, 67, -52, -21, -16, 1, -1, -1, -7, 12, -51, -1, 25, -36, 16, -2, -4, -16, -2, 55, 24, -70, -13, 32, -26,
            -15, 13, -7, 5, -15, -8, 47, -46, -1, 6, -5, 0, 34, -32, -13, -2, -13, 32, -26, -15, 13, -7, 5, -15, -8, 47,
            -46, -1, 6, -5, 0, 34, -32, -13, -2, 74, -40, -29, -10, -5, 5, -1, 66, -28, 24, -47, -2, 1, -5, 80, -50,
            -19, -19, -3, 8, -7, 5, 69, -70, -13, 32, -26, -15, 13, -7, 5, -15, -8, 47, -46, -1, 6, -5, 0, 34, -32, -13,
            -2, 74, -31, 27, -47, -2, 1, -5, 80, -82, 13, -19, -3, 8, -7, 5, 69, -79, 6, -15, 13, -7, 5, -15, -8, 82,
            -69, -14, -1, 6, -5, 0, 69, -69, 0, -13, -2, 74, -28, 24, -15, 11, -55, -27, 1, -5, -3, -10, 7, 76, -39,
            -47, -2, 1, -5, -42, 3, -10, -5, -11, 1, 11, 17, -21, -16, 1, -1, -1, -7, 12, 41, 24, -70, -13, 32, -26,
            -15, 13, -7, 5, -15, -8, 47, -46, -1, 6, -5, 0, 34, -32, -13, -2};
    /**
     * Base for arguments to decodeCallbackString inside the merchant-config failure callback.
     */
    private static int callbackSeed = 69;

    static {
        // Runs once at class load, so the suffix is fixed before any banner URL is built in the
        // success callback.
        bannerUrlQuery = decodeString(ENCODED_STRINGS[18], ENCODED_STRINGS[448], 387);
    }

    /**
     * Returns the lone instance of this class.
     * @return the instance of this class.
     */
    public static SdkInitializer getInstance() {
        // A registered instance is reused; an instance unregistered elsewhere is replaced and
        // registered, so its onEvent and onEventAsync handlers keep receiving events from the
        // default bus.
        if (instance == null || !EventBus.getDefault().isRegistered(instance)) {
            instance = new SdkInitializer();
            EventBus.getDefault().register(instance);
        }

        return instance;
    }

    @Override
    public final void reset() {
        // With the counter back at 0, completion again needs the counter to reach 2 through the
        // success callback.
        initAttempts = 0;
    }

    public static boolean isSdkVersionSupported(Context context) {
        boolean isSdkVersionSupported = true;
        // The minimum API level comes from an integer resource, so it can differ per build without
        // code changes.
        if (Build.VERSION.SDK_INT < context.getResources().getInteger(R.integer.com_pelvinex_checkout_min_android_sdk_version_supported)) {
            decodeString(-ENCODED_STRINGS[273], ENCODED_STRINGS[607] - 1, 438);
            final int charSeed = ENCODED_STRINGS[140] + 1;
            final int lengthSeed = ENCODED_STRINGS[36];
            decodeString(charSeed, lengthSeed, lengthSeed | 0xe8);
            isSdkVersionSupported = false;
            // A device below the minimum gets a failure that neither locks the button nor asks for
            // a retry; the method then returns false.
            postInitFailed(false, false);
        }
        return isSdkVersionSupported;
    }

    public static void routeToLaunchScreen() {
        // Exactly one event is posted per matched mode, on EventBusHolder.eventBus rather than the
        // default bus. A mode with no case posts nothing, and a null mode makes the switch throw
        // NullPointerException.
        AuthenticatedUserFlowData.SdkLaunchMode sdkLaunchMode = AuthenticatedUserFlowData.getInstance().getSdkLaunchMode();
        switch (sdkLaunchMode) {
            case ADDPI:
                final AddPaymentInstrumentEvent event = new AddPaymentInstrumentEvent();
                EventBusHolder.eventBus.post(event);
                break;
            case RNC:
                final SetIntentSuccessSignInEvent signInEvent = new SetIntentSuccessSignInEvent();
                EventBusHolder.eventBus.post(signInEvent);
                break;
            case SIGNIN:
                // The null check keeps a missing remembered-data object from throwing; with no
                // data the user counts as never authenticated.
                boolean hasUserAuthenticated = AuthenticatedUserFlowData.getInstance().getRememberedData() != null &&
                        AuthenticatedUserFlowData.getInstance().getRememberedData().hasUserEverBeenAuthenticatedAsPartOfThisMerchantApp();
                // Sign-up is shown only when the merchant allows enrollment and this app has never
                // authenticated the user; every other case opens sign-in with a null argument.
                if (AuthenticatedUserFlowData.getInstance().getPaymentInfo().getVisaMerchantInfo().isAllowEnrollment()
                        && !hasUserAuthenticated) {
                    EventBusHolder.eventBus.post(new LaunchSignUpScreenEvent());
                } else {
                    EventBusHolder.eventBus.post(new LaunchSignInScreenEvent(null));
                }
                break;
            case FORGOT:
                final String username = AuthenticatedUserFlowData.getInstance().getRememberedData().getRememberedUsername();
                // Passes the remembered username with false as the event's second argument.
                EventBusHolder.eventBus.post(new ForgotPasswordEvent(username, false));
                break;
            case CHALLENGE:
                EventBusHolder.eventBus.post(new ChallengeEvent(null));
                break;
            case TERMS:
                final AcceptTermsEvent termsEvent;
                // ARM_LOGIN users get the entry info from getTcEntryInfo; every other auth type
                // gets getTncEntryInfo from the same terms object.
                if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.ARM_LOGIN) {
                    termsEvent = new AcceptTermsEvent(SignInService.getInstance().getTermsInfo().getTcEntryInfo());
                } else {
                    termsEvent = new AcceptTermsEvent(SignInService.getInstance().getTermsInfo().getTncEntryInfo());
                }
                EventBusHolder.eventBus.post(termsEvent);
                break;
            case SIGNINMODEL:
                // Last case, so no break is needed.
                EventBusHolder.eventBus.post(new SignInModalEvent(2));
        }
    }

    /**
     * Handles the {@link ThmSuccessEvent}.
     * @param thmSuccessEvent the {@link ThmSuccessEvent} event.
     */
    public void onEvent(final ThmSuccessEvent thmSuccessEvent) {
        decodeString(-ENCODED_STRINGS[601], -ENCODED_STRINGS[551], 582);
    }

    /**
     * @return true if initialization is not in progress and a merchant API key is configured.
     */
    public static boolean releaseResources() {
        final SdkInitStartEvent startEvent;

        // A sticky start event exists only between initialize posting it and postInitFailed or
        // postInitComplete removing it, so its presence means a start is still in progress.
        startEvent = EventBus.getDefault().getStickyEvent(SdkInitStartEvent.class);
        if (startEvent != null) {
            decodeString(ENCODED_STRINGS[56], 33, 143);
            // Boolean.FALSE and Boolean.TRUE are auto-unboxed to the primitive return type.
            return Boolean.FALSE;
        } else if (null == CheckoutConfig.getEnvironmentConfig() || TextUtils.isEmpty(CheckoutConfig.getEnvironmentConfig().getMerchantApiKey())) {
            decodeString(-ENCODED_STRINGS[48], ENCODED_STRINGS[94], 550);
            return Boolean.FALSE;
        }

        return Boolean.TRUE;

    }

    /**
     * @return false if initialization has already completed, otherwise the result
     *         of {@link #releaseResources()}.
     */
    public static boolean isInitReady() {
        final SdkInitCompleteEvent completeEvent;

        // A sticky complete event stays until the next initialize or postInitFailed removes it, so
        // its presence means a start has already finished.
        completeEvent = EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class);
        if (completeEvent != null) {
            final int lengthSeed = -ENCODED_STRINGS[72];
            decodeString(ENCODED_STRINGS[56], lengthSeed, lengthSeed | 0x260);
            return Boolean.FALSE;
        }

        // Otherwise the answer is the in-progress and API-key check in releaseResources.
        return releaseResources();
    }

    /**
     * This method populates the state required to communicate with the backend services
     * and requests the merchant configuration, which in turn triggers an asynchronous
     * fetch of the merchant banner image.
     * @param context           the current {@link android.content.Context}.
     * @param environmentConfig the information necessary for communication with the services backend.
     */
    public final synchronized void initialize(final Context context, final VisaEnvironmentConfig environmentConfig) {

        String servicesBaseUrl;
        String merchantApiKey;

        // Both arguments are required; the exception is thrown before any state or bus event
        // changes.
        if (environmentConfig == null || context == null) {
            final int lengthSeed = -ENCODED_STRINGS[488];
            decodeString(ENCODED_STRINGS[233], lengthSeed, lengthSeed | 0xa0);
            throw new IllegalArgumentException(decodeString(-ENCODED_STRINGS[72], ENCODED_STRINGS[78], encodingOffset | 0x183));
        }

        // A second call while a start is pending returns here. The synchronized modifier together
        // with this sticky check keeps two starts from overlapping on one instance.
        if (EventBus.getDefault().getStickyEvent(SdkInitStartEvent.class) != null) {
            // we are already in the process of initializing!
            decodeString(-ENCODED_STRINGS[255], ENCODED_STRINGS[145], 304);
            return;
        }

        // postInitFailed and postInitComplete post only when no sticky event of their own type
        // exists, so old outcomes must be cleared first or the new one would never be posted.
        EventBus.getDefault().removeStickyEvent(SdkInitCompleteEvent.class);
        EventBus.getDefault().removeStickyEvent(SdkInitFailedEvent.class);
        decodeString(ENCODED_STRINGS[56], ENCODED_STRINGS[145], encodingOffset | 0x20b);

        // The start event carries the caller's context and stays sticky, so subscribers that
        // register later still see it.
        final SdkInitStartEvent startEvent = new SdkInitStartEvent();
        startEvent.context = context;
        EventBus.getDefault().postSticky(startEvent);

        registerServices();
        setAppContext(context);
        ApiClient.INSTANCE.getService();
        // The 002 requests go out through the bus controller. Its handler needs a looper, so it is
        // made here, as the 002 initialisation did, not by a crash report from another thread.
        com.pelvinex.checkout.network.BusController.getInstance().initialize();

        // Defaults to the sandbox preset. It switches to production when the caller's base URL
        // matches a decoded constant ignoring case, or equals the production preset's base URL
        // exactly.
        VisaEnvironmentConfig validatedEnv = VisaEnvironmentConfig.SANDBOX;

        servicesBaseUrl = environmentConfig.getServicesBaseUrl();

        if (decodeString(ENCODED_STRINGS[32], ENCODED_STRINGS[106], 182).equalsIgnoreCase(servicesBaseUrl) || VisaEnvironmentConfig.PRODUCTION.getServicesBaseUrl().equals(environmentConfig.getServicesBaseUrl())) {
            validatedEnv = VisaEnvironmentConfig.PRODUCTION;
        }

        // A non-empty caller URL makes the caller's own object the global configuration; otherwise
        // the preset chosen above is stored.
        if (!TextUtils.isEmpty(servicesBaseUrl)) {
            decodeString(ENCODED_STRINGS[56], -ENCODED_STRINGS[272], ENCODED_STRINGS[389]);
            CheckoutConfig.setEnvironmentConfig(environmentConfig);
        } else {
            decodeString(-ENCODED_STRINGS[273], -ENCODED_STRINGS[587], 705);
            CheckoutConfig.setEnvironmentConfig(validatedEnv);
        }

        // A non-empty caller key is written into the stored configuration. An empty one is
        // replaced by whatever key the stored configuration already holds, and that key is the one
        // sent in the request below.
        merchantApiKey = environmentConfig.getMerchantApiKey();
        if (TextUtils.isEmpty(merchantApiKey)) {
            decodeString(ENCODED_STRINGS[233], ENCODED_STRINGS[68], ENCODED_STRINGS[29]);
            merchantApiKey = CheckoutConfig.getEnvironmentConfig().getMerchantApiKey();
        } else {
            CheckoutConfig.getEnvironmentConfig().setMerchantApiKey(merchantApiKey);
        }

        // The profile name overwrites the stored one only when non-empty, but the caller's raw
        // value, even if empty or null, is still passed to the request.
        final String merchantProfileKey = environmentConfig.getMerchantProfileName();
        if (!TextUtils.isEmpty(merchantProfileKey)) {
            CheckoutConfig.getEnvironmentConfig().setMerchantProfileName(merchantProfileKey);
        }
        final Context ctx = context;
        final String dlmtr = decodeString(ENCODED_STRINGS[18], ENCODED_STRINGS[514] + 1, encodingOffset | 0x183);
        // Id layout: random UUID, delimiter, secure-settings value, delimiter, screen type. A
        // null settings value is concatenated as the text "null".
        String correlationId = UUID.randomUUID().toString() + dlmtr + Settings.Secure.getString(ctx.getContentResolver(),
                decodeString(ENCODED_STRINGS[36], ENCODED_STRINGS[106], ENCODED_STRINGS[270]));
        // Because of >=, XLARGE also counts as large, while SMALL and NORMAL count as normal.
        if ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            correlationId += dlmtr + StringTable.largeScreenType;
        } else {
            correlationId += dlmtr + StringTable.normalScreenType;
        }
        // Stores the finished id in TokenCache.
        TokenCache.setCorrelationId(correlationId);
        // The 002 requests send the same correlation id.
        com.pelvinex.checkout.request.SessionState.setCorrelationId(correlationId);


        // Only queues the request; the callback below runs later, so the steps after this call run
        // before the merchant status is known.
        ApiClient.INSTANCE.getService().getMerchantConfig(merchantApiKey, merchantProfileKey,
                new LoggingCallback<MerchantConfigResponse>() {
                    private SdkInitializer initializer;
                    private Context appContext;

                    /**
                     * Initialization.
                     */
                    {
                        initializer = SdkInitializer.this;
                        // Captures the context passed to initialize so the success callback can
                        // hand it to the banner event.
                        appContext = context;
                    }

                    @Override
                    public void failure(final RetrofitError retrofitError) {
                        // The outcome depends on the status in the error body. 400 or 404 locks
                        // the button without retry, for example postInitFailed(true, false). 401
                        // neither locks nor retries. Any other status, a missing status or body,
                        // or an exception while parsing the body asks for a retry.
                        super.failure(retrofitError);
                        new StringBuilder().append(decodeCallbackString(CALLBACK_STRINGS[171] - 1, callbackSeed - 1, -CALLBACK_STRINGS[47])).append(retrofitError);
                        Response response = null;
                        try {
                            // Any exception thrown while reading the error body is caught below
                            // and treated as a retryable failure.
                            response = (Response) retrofitError.getBodyAs(Response.class);
                            ResponseStatus responseStatus = null;
                            if (response != null) {
                                responseStatus = response.getResponseStatus();
                            }
                            if (responseStatus != null) {
                                decodeCallbackString(callbackSeed | 0x80, 30, CALLBACK_STRINGS[22]);
                                responseStatus.getStatus();
                                if (responseStatus.getStatus() == 400 ||
                                        responseStatus.getStatus() == 404) {
                                    postInitFailed(true, false);
                                } else if (responseStatus.getStatus() == 401) {
                                    postInitFailed(false, false);
                                } else {
                                    responseStatus.getStatus();
                                    final int seed = CALLBACK_STRINGS[32];
                                    decodeCallbackString(182, seed, seed | 0x23);
                                    postInitFailed(false, true);
                                }

                            } else {
                                final int seed = CALLBACK_STRINGS[32];
                                decodeCallbackString(seed, seed | 0x25, CALLBACK_STRINGS[32]);
                                postInitFailed(false, true);
                            }


                        } catch (final Exception ex) {
                            decodeCallbackString(146, 37, -CALLBACK_STRINGS[173]);
                            ex.getMessage();
                            postInitFailed(false, true);
                        }

                    }


                    @Override
                    public void success(final MerchantConfigResponse merchantConfigResponse,
                            final retrofit.client.Response response) {
                        // INACTIVE fails with the button locked and PENDING fails unlocked, both
                        // without retry. Any other status increments initAttempts and calls
                        // postInitComplete. From 0 the counter becomes 1 and nothing is posted
                        // yet; the complete event appears only when the counter reaches 2.
                        super.success(merchantConfigResponse, response);
                        try {
                            decodeCallbackString(-CALLBACK_STRINGS[9], 30, -CALLBACK_STRINGS[10]);
                            response.getStatus();
                            if (MerchantStatus.INACTIVE.equals(merchantConfigResponse.getMerchantStatus())) {
                                postInitFailed(true, false);
                            } else if (MerchantStatus.PENDING.equals(merchantConfigResponse
                                    .getMerchantStatus())) {
                                postInitFailed(false, false);
                            } else {
                                initAttempts++;
                                postInitComplete();
                            }

                            // This check comes after the status branch, so a banner fetch is also
                            // started for inactive or pending merchants whenever a banner URL is
                            // present.
                            if (merchantConfigResponse.getMerchantConfig() != null &&
                                    !TextUtils.isEmpty(merchantConfigResponse.getMerchantConfig().getBannerURL())) {
                                final FetchHeaderLogoEvent event = new FetchHeaderLogoEvent();
                                event.context = appContext;
                                // The suffix set in the static block is appended to the URL as
                                // given.
                                event.imageUrl = merchantConfigResponse.getMerchantConfig().getBannerURL() + bannerUrlQuery;
                                // Posted on the default bus; the onEventAsync handler of the
                                // registered instance loads the image off this thread.
                                EventBus.getDefault().post(event);
                            }
                        } catch (Exception ex) {
                            decodeCallbackString(110, 37, -CALLBACK_STRINGS[173]);
                            ex.getMessage();
                            // An exception while handling the response still counts as a success,
                            // so the SDK is not left waiting for a result that will never be
                            // posted.
                            initAttempts++;
                            postInitComplete();
                        }

                    }
                });

        // The version check and device profiling start right after the request is queued, without
        // waiting for the merchant result.
        SdkVersionChecker.getInstance().checkSdkVersion();

        if (DeviceProfiler.getInstance().isProfileExpired()) {
            // Profiling runs only when the stored profile has expired, and it is given the
            // application context rather than the caller's context.
            DeviceProfiler.getInstance().startProfiling(context.getApplicationContext());
        }
        // The 002 requests send the session id of their generation's profiler: start it here too.
        if (com.pelvinex.checkout.address.FraudProfiler.getInstance().isExpired()) {
            com.pelvinex.checkout.address.FraudProfiler.getInstance().profileDevice(context.getApplicationContext());
        }


        // The new analytics queue starts with the init event name and is handed to the session
        // cache below.
        final ArrayList<String> analyticsEventQueue = new ArrayList<>();
        analyticsEventQueue.add(StringTable.initEventName);

        try {
            // resetInstance drops the previous session cache so the queue is attached to a new
            // one. Any exception here is swallowed so initialization continues.
            if (SessionCache.getInstance() != null) {
                SessionCache.getInstance();
                SessionCache.resetInstance();
                SessionCache.getInstance();
            }

        } catch (Exception e) {
            final int charSeed = ENCODED_STRINGS[73];
            decodeString(charSeed, charSeed + 4, 398);
        }

        SessionCache.getInstance().setList(analyticsEventQueue);
        // The 002 screens report to the analytics session of their generation: start it here too.
        com.pelvinex.checkout.session.CheckoutSession.setInstance(new com.pelvinex.checkout.session.CheckoutSession(
                new com.pelvinex.checkout.config.AppRegistry(context.getApplicationContext(), com.pelvinex.checkout.utils.ApiConstants.registryName)));
        SessionCache.getInstance();
        final AnalyticsEvent initEvent;

        if (VisaMcomLibrary.isFromCustomView()) {
            initEvent = AnalyticsEvent.CUSTOM_VIEW;
        } else {
            initEvent = AnalyticsEvent.INIT_SDK_SUCCESS;
        }
        SessionCache.getInstance();
        SessionCache.getInstance();

        // Analytics is initialized last, after the session cache and its queue exist.
        Analytics.initialize(context);

    }

    public static void postInitFailed(boolean isButtonLocked, boolean shouldRetryInitAgain) {
        // Any failure resets the counter, so a later start again needs two counted successes
        // before it completes.
        initAttempts = 0;
        // Removing the start event lets releaseResources and initialize accept a new start.
        // Removing the complete event makes isInitReady stop reporting that the SDK is ready.
        EventBus.getDefault().removeStickyEvent(SdkInitStartEvent.class);
        EventBus.getDefault().removeStickyEvent(SdkInitCompleteEvent.class);

        // Only the first failure since the last clear is posted. If a 404 posts (true, false) and
        // a timeout later calls (false, true), the stored event keeps true and false until
        // initialize or postInitComplete removes it.
        if (EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) == null) {
            decodeString(ENCODED_STRINGS[56], ENCODED_STRINGS[530] + 1, 323);
            final SdkInitFailedEvent failedEvent = new SdkInitFailedEvent();
            failedEvent.isButtonLocked = isButtonLocked;
            failedEvent.shouldRetryInitAgain = shouldRetryInitAgain;
            EventBus.getDefault().postSticky(failedEvent);
        }
    }

    public static void postInitComplete() {
        // Completion needs two counted successes since the last reset to 0 (by reset or
        // postInitFailed). The first success moves initAttempts from 0 to 1 and posts nothing. The
        // second moves it to 2 and posts the sticky complete event.
        if (initAttempts >= 2) {
            // Clearing the start and failed events lets a later initialize run and leaves only the
            // completion visible to sticky subscribers.
            EventBus.getDefault().removeStickyEvent(SdkInitStartEvent.class);
            EventBus.getDefault().removeStickyEvent(SdkInitFailedEvent.class);
            // Posts at most one complete event until initialize clears it, however many further
            // successes arrive.
            if (EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) == null) {
                decodeString(ENCODED_STRINGS[56], ENCODED_STRINGS[37], 466);
                final SdkInitCompleteEvent successEvent = new SdkInitCompleteEvent();
                EventBus.getDefault().postSticky(successEvent);
            }
        } else {
            decodeString(ENCODED_STRINGS[7], ENCODED_STRINGS[73], ENCODED_STRINGS[24]);
        }
    }

    /**
     * Loads the banner image from the URL delivered by the event and stores it
     * in the TokenCache for re-use by other classes.
     * The default header image is used if the loaded banner is narrower than the display.
     * @param event the {@link FetchHeaderLogoEvent} that delivers the banner URL.
     */
    public void onEventAsync(final FetchHeaderLogoEvent event) {
        // Runs on an EventBus background thread because Picasso's get() blocks while the image
        // downloads.
        final DisplayMetrics displayMetrics = event.context.getResources().getDisplayMetrics();
        Bitmap bitmap;
        try {
            decodeString(-ENCODED_STRINGS[488], -ENCODED_STRINGS[551], 680);

            bitmap = ApiClient.INSTANCE.getPicasso(event.context).load(event.imageUrl).get();

            // Use default if bitmap is too small
            final int width = bitmap.getWidth();
            // The banner is used only if it is at least as wide as the display; for example a
            // 720-pixel banner on a 1080-pixel-wide screen is replaced by the bundled header
            // drawable.
            if (width < displayMetrics.widthPixels) {
                bitmap = BitmapFactory.decodeResource(
                        event.context.getResources(),
                        R.drawable.com_pelvinex_checkout_vxo_header);
            }

            // Every reader of the header image sees the banner or the fallback stored here.
            TokenCache.setBitmap(bitmap);
            // 002's checkout header reads it from the session state.
            com.pelvinex.checkout.request.SessionState.setBitmap(bitmap);

            // The header is refreshed only when an activity instance exists; otherwise the cached
            // bitmap waits to be read later.
            if (VisaActivity.getInstance() != null) {
                VisaActivity.getInstance().updateMerchantHeader();
            }

        } catch (final IOException e) {
            decodeString(-ENCODED_STRINGS[72], -ENCODED_STRINGS[488], 346);
            final int seed = ENCODED_STRINGS[140] + 1;
            decodeString(seed, seed - 5, 607);
            e.getMessage();
        }
        // Drops the event's context reference once the image work is done.
        event.context = null;
    }

    /**
     * Decodes a string stored in {@link #ENCODED_STRINGS}.
     */
    private static String decodeString(int charSeed, int lengthSeed, int offset) {
        // Builds a string of 73 minus lengthSeed bytes. The first byte is 97 minus charSeed, and
        // each later byte is the previous byte minus the next table entry minus 1. Entries are
        // read from offset plus 5 onward, because the offset is raised by 4 and then by 1 before
        // the first read. For example, lengthSeed 70 gives 3 bytes and reads two entries, at
        // offset+5 and offset+6.
        int current = 97 - charSeed;
        int index = -1;
        byte[] data = ENCODED_STRINGS;
        int last = 73 - lengthSeed;
        offset += 4;
        // A lengthSeed of 73 yields an empty array and the first write throws
        // ArrayIndexOutOfBoundsException; a larger lengthSeed makes the size negative and throws
        // NegativeArraySizeException.
        byte[] result = new byte[last];
        last--;
        while (true) {
            index++;
            // The cast keeps only the low 8 bits, so the running value wraps modulo 256.
            result[index] = (byte) current;
            offset++;
            if (index == last) {
                // The deprecated hibyte constructor with 0 turns each byte into the char of its
                // unsigned value, 0 to 255. intern returns one shared instance for equal results.
                return new String(result, 0).intern();
            }
            current = current - data[offset] - 1;
        }
    }

    /**
     * Decodes a string stored in {@link #CALLBACK_STRINGS}.
     */
    private static String decodeCallbackString(int offset, int charSeed, int lengthSeed) {
        // Takes the table offset first, unlike decodeString. The string has 51 minus lengthSeed
        // bytes, starts with charSeed plus 32, and each later byte is the previous byte minus the
        // next entry minus 2. Entries are read from offset plus 4 onward, because the read comes
        // before the increment. For example, lengthSeed 48 gives 3 bytes and reads the entries at
        // offset+4 and offset+5.
        byte[] data = CALLBACK_STRINGS;
        charSeed += 32;
        offset += 4;
        int last = 51 - lengthSeed;
        int index = 0;
        byte[] result = new byte[last];
        last--;
        while (true) {
            // As in decodeString, the byte cast wraps the running value, and a lengthSeed of 51 or
            // more fails when the array is created or first written.
            result[index] = (byte) charSeed;
            if (index == last) {
                return new String(result, 0).intern();
            }
            index++;
            byte delta = data[offset];
            offset++;
            charSeed = charSeed - delta - 2;
        }
    }
}
