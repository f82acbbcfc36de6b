/*
 * Runs SDK startup and records its state as sticky events on the default EventBus. initialize
 * posts SdkInitStartEvent, then sets the environment config and merchant key and builds a
 * correlation ID. It starts the config fetch, whose ProgressListener later calls postInitComplete
 * or postInitFailed, and also sets up ConfigLoader, device profiling and a new analytics session.
 * Each of those three posting paths removes the other two state events, so afterwards at most one
 * of start, complete or failed is sticky. shouldInitialize and hasMerchantApiKey read that state,
 * and routeByLoginState maps the stored login flow state to a screen event.
 */
package com.pelvinex.checkout.address;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaMcomLibrary;
import com.pelvinex.checkout.config.AppRegistry;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.SdkInitCompleteEvent;
import com.pelvinex.checkout.event.SdkInitFailedEvent;
import com.pelvinex.checkout.event.SdkInitStartEvent;
import com.pelvinex.checkout.event.login.ForgotPasswordEvent;
import com.pelvinex.checkout.event.login.LoginAcceptTermsEvent;
import com.pelvinex.checkout.event.login.LoginChallengeEvent;
import com.pelvinex.checkout.event.paymentinstrument.AddPaymentInstrumentEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentSuccessSignInEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignInScreenEvent;
import com.pelvinex.checkout.event.signinsignup.LaunchSignUpScreenEvent;
import com.pelvinex.checkout.event.signup.ThmSuccessEvent;
import com.pelvinex.checkout.network.BusController;
import com.pelvinex.checkout.network.ApiClient;
import com.pelvinex.checkout.network.ClientBase;
import com.pelvinex.checkout.request.SessionState;
import com.pelvinex.checkout.session.AnalyticsEvent;
import com.pelvinex.checkout.storage.CheckoutPreferences;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.utils.EnvironmentHolder;
import com.pelvinex.checkout.utils.ApiConstants;
import com.pelvinex.checkout.utils.VisaEnvironmentConfig;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.UUID;

public final class SdkInitManager extends BaseController {

    /**
     * Decoded once when the class loads; ProgressListener appends it to the merchant header URL.
     */
    public static String pathSuffix;

    private static final SdkInitManager instance;

    // Encoded string data read by decodeString.
    private static final byte[] ENCODED_STRINGS = {90, -38, 69, -77, 19, 16, 1, -10, 6, -6, -70, 81, -14, 19, 1, -13, 0, -67, 74, 6,
            -77, 68, 13, 0, -7, 4, -1, -70, 30, -28, 14, -9, 15, -2, -5, -4, -4, 11, -4, 25, 14, -14, 6, -6, 14, 7, -83,
            34, 16, -6, -40, 76, -5, 21, -88, 74, 11, -82, 79, 8, -8, 1, -63, -11, 71, 0, 16, -16, 6, 2, 6, -6, -70, 71,
            13, -2, -1, -76, 81, 3, -2, 2, -10, 14, 3, -10, -3, 15, -82, 71, 10, 4, -81, 79, 2, 0, -64, 68, 3, -2, -10,
            -53, 1, 1, 34, 18, -12, -5, 3, -61, 77, -82, 34, 46, -9, 15, -2, -5, -4, -67, 52, -14, 8, -42, 87, -16, 14,
            2, -9, 7, 0, -77, -14, 8, -42, 42, 38, -4, 12, -83, 84, 3, -17, 1, 3, 15, 1, -82, 2, -14, 8, -42, 84, 2,
            -18, 18, 3, -83, 70, 18, -16, 10, 7, -83, 71, 10, 7, -6, -9, -55, -11, 79, 2, 6, -83, 74, 6, -4, 12, -10, 6,
            -6, -70, 66, 7, -5, 9, 6, 31, 14, -77, 79, 2, 6, -83, 74, 6, -4, 12, -10, -7, 12, -2, 18, -20, -68, 52, -14,
            8, -42, 88, -13, 12, -11, -71, 55, 20, 11, -17, -27, 42, 9, -12, 10, -2, 0, 0, -7, 10, 7, -48, 45, 0, -7, 4,
            -1, -70, 80, 4, -81, 36, 45, 0, 7, -14, 20, -3, -83, 66, 19, -82, 47, 40, -8, 1, 34, 6, -83, 70, 10, 2, 7,
            -13, 2, -71, 74, 6, -7, 10, -78, 85, -4, -78, 84, 2, -18, 18, 3, -83, 52, -14, 8, -42, 74, 6, -4, 12, 50, 0,
            -40, 50, -16, 10, 7, -83, 27, -25, 53, 21, 6, -25, 35, -17, 1, 3, 15, 1, -45, 50, -16, 10, 7, 34, -18, 18,
            3, -10, 6, -6, -70, 84, -14, 8, -74, 74, 6, -4, 12, -69, 1, 1, 3, -2, -10, 18, -17, 18, -10, 7, 0, 21, 14,
            -9, -2, 20, -4, 4, 8, -88, 81, -14, 18, -16, 13, 7, -82, 78, -3, 11, 1, -9, 6, -6, -70, 71, 10, 4, -81, 74,
            6, -4, 12, -10, -7, 12, -2, 18, -20, -17, 18, 8, 74, 11, -82, 79, 2, 6, -83, 84, 3, -4, 1, 0, 4, 3, -14, 0,
            -67, 67, 24, -88, 55, 20, 11, -17, -64, 36, 38, -2, -1, 9, 5, 7, 0, -69, -13, 46, 29, 6, -77, 84, 3, -4, 1,
            0, 4, 3, -14, 0, -67, 34, 46, -9, 15, -2, -5, -4, -67, 52, -14, 8, -42, 87, -16, 14, 2, -9, 7, 0, -77, 74,
            11, -82, 38, -4, 12, -83, 66, 12, 7, -12, -3, 4, 22, -88, 84, 2, -18, 18, 3, -14, 0, -14, 8, -42, 71, -4, 9,
            4, -75, 70, 18, -16, 10, 7, -83, 83, -12, -3, 3, 6, -2, 0, -53, 1, -14, 8, -42, 68, 13, -1, 4, -3, -6, 16,
            -14, -68, 70, 18, -16, 10, 7, -83, 71, 10, 7, -6, -9, -55, -11, 79, 2, 6, -83, 74, 6, -4, 12, -10, 6, -6,
            -70, 66, 7, -5, 9, 6, 3, 14, -9, 15, -2, -5, -4, -53, 67, -1, -6, 34, 2, -4, 21, -8, 9, -10, 6, -6, -70, 85,
            -4, -78, 68, 13, 0, -7, 4, -1, -70, 30, -28, 46, 1, -2, 4, -81, 68, 10, 4, 5, -9, 6, -6, -70, 81, 3, -12,
            18, -12, 7, 7, -1, -82, 77, 4, -11, -1, 12, 14, -4, -10, -5, 17, -82, 84, -13, 15, 1, -9, 7, 0};

    /**
     * Never reassigned here; it is only combined with masks or offsets to form decodeString
     * arguments.
     */
    private static int decodeSeed = 253;

    static {
        // Java runs static initializers in source order, so ENCODED_STRINGS and decodeSeed are
        // already set when this decode runs.
        pathSuffix = decodeString(-ENCODED_STRINGS[109], ENCODED_STRINGS[69], decodeSeed & 0x23);
        instance = new SdkInitManager();
    }

    public static SdkInitManager getInstance() {
        return instance;
    }

    private SdkInitManager() {
        // The instance registers with the default bus when it is built, which is how
        // onEvent(ThmSuccessEvent) gets delivered.
        EventBus.getDefault().register(this);
    }

    public static boolean isAndroidVersionSupported(Context context) {
        // A device below the minimum SDK level from resources gets a failure with neither button
        // lock nor retry, and false is returned.
        if (Build.VERSION.SDK_INT < context.getResources().getInteger(R.integer.visa_min_android_sdk_version_supported)) {
            decodeString(decodeSeed & 0x2e, ENCODED_STRINGS[417], 466);
            decodeString(ENCODED_STRINGS[16], ENCODED_STRINGS[16] | 0x41, decodeSeed & 0x3bf);
            postInitFailed(false, false);
            return false;
        }
        return true;
    }


    public static void routeByLoginState() {
        // States not listed post nothing. A null flow state makes the enum switch throw
        // NullPointerException.
        switch (AuthenticatedUserFlowData.getInstance().getFlowState()) {
            case FORGOT_PASSWORD:
                AuthenticatedUserFlowData.getInstance();
                String forgotPasswordPhoneNumber = CheckoutPreferences.getFlowSubstate();
                EventBusHolder.instance.post(new ForgotPasswordEvent(forgotPasswordPhoneNumber, false));
                break;
            case SIGN_IN_OR_UP:
                AuthenticatedUserFlowData.getInstance();
                boolean allowAutoThmLoginExperience = CheckoutPreferences.isSecondaryFlagEnabled();
                AuthenticatedUserFlowData.getInstance();
                boolean allowCreateAccountForMerchant = VisaLibrary.getInstance()
                        .getPaymentInfo().getVisaMerchantInfo().isAllowEnrollment();
                // Sign-up is shown only when the merchant allows enrollment and the secondary flag
                // is off. For example, enrollment true with the flag true goes to sign-in.
                if (allowCreateAccountForMerchant && !allowAutoThmLoginExperience) {
                    EventBusHolder.instance.post(new LaunchSignUpScreenEvent());
                } else {
                    EventBusHolder.instance.post(new LaunchSignInScreenEvent(null));
                }
                break;
            case ADD_PAYMENT_INSTRUMENT:
                EventBusHolder.instance.post(new AddPaymentInstrumentEvent());
                break;
            case SET_INTENT_SUCCESS_SIGN_IN:
                EventBusHolder.instance.post(new SetIntentSuccessSignInEvent());
                break;
            case LOGIN_CHALLENGE:
                // Both login cases post on EventBus.getDefault() rather than
                // EventBusHolder.instance.
                EventBus.getDefault().post(new LoginChallengeEvent(null));
                break;
            case LOGIN_ACCEPT_TERMS:
                EventBus.getDefault().post(new LoginAcceptTermsEvent(null));
                break;
        }
    }

    /**
     * EventBus 2 delivers ThmSuccessEvent here by the onEvent naming convention.
     */
    public final void onEvent(final ThmSuccessEvent event) {
    	decodeString(ENCODED_STRINGS[251], ENCODED_STRINGS[301], 283);
    }

    public static boolean hasMerchantApiKey() {
        // A sticky start event means an init is in progress, so this returns false.
        if (EventBus.getDefault().getStickyEvent(SdkInitStartEvent.class) != null) {
            decodeString(decodeSeed & 0x23, ENCODED_STRINGS[30], 421);
            return false;
        }
        // A missing environment config and an empty or null API key both count as no key.
        if (EnvironmentHolder.getEnvironmentConfig() == null || TextUtils.isEmpty(EnvironmentHolder.getEnvironmentConfig()
                .getMerchantApiKey())) {
            decodeString(ENCODED_STRINGS[252], ENCODED_STRINGS[4], ENCODED_STRINGS[4] | 0x128);
            return false;
        }
        return true;
    }

    public static boolean shouldInitialize() {
        // This is true only when no completion is sticky, no init is running, and a key is stored.
        // A sticky failure does not block a new attempt.
        if (EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) != null) {
            decodeString(ENCODED_STRINGS[28], ENCODED_STRINGS[30], -ENCODED_STRINGS[479]);
            return false;
        }
        return hasMerchantApiKey();
    }

    /**
     * Synchronized on the singleton so two callers cannot both pass the start-event check before
     * either posts it.
     */
    public final synchronized void initialize(final Context context, final VisaEnvironmentConfig environmentConfig) {

        // A null context or config throws IllegalArgumentException before any state changes.
        if (environmentConfig == null || context == null) {
            decodeString(ENCODED_STRINGS[188], ENCODED_STRINGS[216], 230);
            throw new IllegalArgumentException(decodeString(ENCODED_STRINGS[411], ENCODED_STRINGS[28], ENCODED_STRINGS[28] | 0x160));
        }

        // A second call during a running init returns without doing anything.
        if (EventBus.getDefault().getStickyEvent(SdkInitStartEvent.class) != null) {
            decodeString(ENCODED_STRINGS[297], ENCODED_STRINGS[399], decodeSeed & 0x177);
            return;
        }


        // Clears outcomes from earlier attempts so a stale completion or failure cannot outlive
        // the new start event.
        EventBus.getDefault().removeStickyEvent(SdkInitCompleteEvent.class);
        EventBus.getDefault().removeStickyEvent(SdkInitFailedEvent.class);

        decodeString(ENCODED_STRINGS[297], ENCODED_STRINGS[30], decodeSeed + 5);

        SdkInitStartEvent startEvent = new SdkInitStartEvent();
        startEvent.context = context;
        // Posted sticky so later subscribers and the guard methods see that init is in progress.
        EventBus.getDefault().postSticky(startEvent);

        BusController.getInstance();
        BusController.getInstance().getBusHelper();
        // BusController is initialized here, before fetchConfig hands it the register request.
        BusController.getInstance().initialize();

        ApiClient.getInstance();
        ClientBase.getClient();

        // Starts as SANDBOX and switches to PRODUCTION only on a case-insensitive match with the
        // decoded host or an exact match with PRODUCTION's base URL.
        VisaEnvironmentConfig envConfig = VisaEnvironmentConfig.SANDBOX;
        String host = environmentConfig.getServicesBaseUrl();
        if (decodeString(-ENCODED_STRINGS[62], ENCODED_STRINGS[601], 239).equalsIgnoreCase(host) || VisaEnvironmentConfig.PRODUCTION.getServicesBaseUrl().equals(environmentConfig.getServicesBaseUrl())) {
            envConfig = VisaEnvironmentConfig.PRODUCTION;
        }

        // A non-empty host stores the caller's config as given; only an empty host stores
        // envConfig. For example, a null base URL matches neither comparison, so SANDBOX is
        // stored.
        if (!TextUtils.isEmpty(host)) {
            decodeString(ENCODED_STRINGS[113], ENCODED_STRINGS[30], 566);
            EnvironmentHolder.setEnvironmentConfig(environmentConfig);
        } else {
            decodeString(ENCODED_STRINGS[287], ENCODED_STRINGS[417], ENCODED_STRINGS[463]);
            EnvironmentHolder.setEnvironmentConfig(envConfig);
        }

        String merchantApiKey = environmentConfig.getMerchantApiKey();
        // An empty key falls back to the stored config's key; a supplied key is written into the
        // stored config.
        if (TextUtils.isEmpty(merchantApiKey)) {
            decodeString(ENCODED_STRINGS[45], ENCODED_STRINGS[216], 531);
            merchantApiKey = EnvironmentHolder.getEnvironmentConfig().getMerchantApiKey();
        } else {
            EnvironmentHolder.getEnvironmentConfig().setMerchantApiKey(merchantApiKey);
        }

        String profileName = environmentConfig.getMerchantProfileName();
        // Only a non-empty profile name is copied, but the raw value, even if empty or null, is
        // still passed to fetchConfig.
        if (!TextUtils.isEmpty(profileName)) {
            EnvironmentHolder.getEnvironmentConfig().setMerchantProfileName(profileName);
        }

        String separator = decodeString(decodeSeed & 0x14a, ENCODED_STRINGS[69], 421);
        // The correlation ID is a random UUID, the separator, and a secure-settings value read by
        // a decoded name. A separator and a screen-size suffix are then appended.
        String correlationId = UUID.randomUUID().toString() + separator + Settings.Secure.getString(context.getContentResolver(), decodeString(-ENCODED_STRINGS[62], ENCODED_STRINGS[16], ENCODED_STRINGS[16] | 0x21c));
        // Masked size values at or above LARGE get the large suffix. XLARGE (4) is at least LARGE
        // (3), so it does; NORMAL (2) gets the default suffix.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            correlationId = correlationId + separator + ApiConstants.largeScreenSuffix;
        } else {
            correlationId = correlationId + separator + ApiConstants.defaultScreenSuffix;
        }

        // Stored in SessionState before the register request is built and sent.
        SessionState.setCorrelationId(correlationId);

        // fetchConfig is static, so the instance reference is not used. The outcome arrives later
        // through the new ProgressListener.
        SdkConfigFetcher.getInstance().fetchConfig(context, merchantApiKey, profileName, new ProgressListener(this, context));

        ConfigLoader.getInstance().initialize(context);

        // The device is profiled only when the previous profile has expired.
        if (FraudProfiler.getInstance().isExpired()) {
            FraudProfiler.getInstance().profileDevice(context.getApplicationContext());
        }

        ArrayList<String> items = new ArrayList<>();
        items.add(ApiConstants.analyticsItem);

        // The previous session's items are sent and the session reset before it is replaced. Any
        // exception is swallowed so init continues.
        try {
            if (com.pelvinex.checkout.session.CheckoutSession.getInstance() != null) {
                com.pelvinex.checkout.session.CheckoutSession.getInstance()
                        .sendItems();
                com.pelvinex.checkout.session.CheckoutSession.getInstance().reset();
            }
        } catch (Exception e) {
            decodeString(decodeSeed & 0x20, -ENCODED_STRINGS[29], ENCODED_STRINGS[16]);
        }

        // The new session's registry is built on the application context, not the passed context.
        com.pelvinex.checkout.session.CheckoutSession.setInstance(new com.pelvinex.checkout.session.CheckoutSession(new AppRegistry(
                context.getApplicationContext(), ApiConstants.registryName)));
        com.pelvinex.checkout.session.CheckoutSession.getInstance().setItemList(items);
        com.pelvinex.checkout.session.CheckoutSession.getInstance().saveItems(items);

        // The analytics event depends on the custom-view flag; it is submitted and then the
        // session is reset.
        AnalyticsEvent analyticsEvent = VisaMcomLibrary.isFromCustomView() ? AnalyticsEvent.CUSTOM_VIEW : AnalyticsEvent.DEFAULT_VIEW;
        com.pelvinex.checkout.session.CheckoutSession.getInstance().submitRequest(analyticsEvent);
        com.pelvinex.checkout.session.CheckoutSession.getInstance().reset();
    }

    /**
     * Start and complete are cleared, but a failure is posted only if none is already sticky. For
     * example, a call with (true, false) followed by one with (false, true) keeps isButtonLocked
     * true.
     */
    public static void postInitFailed(boolean isButtonLocked, boolean shouldRetryInitAgain) {
        EventBus.getDefault().removeStickyEvent(SdkInitStartEvent.class);
        EventBus.getDefault().removeStickyEvent(SdkInitCompleteEvent.class);
        if (EventBus.getDefault().getStickyEvent(SdkInitFailedEvent.class) == null) {
            decodeString(decodeSeed & 0x33, ENCODED_STRINGS[30], 98);
            SdkInitFailedEvent failedEvent = new SdkInitFailedEvent();
            failedEvent.isButtonLocked = isButtonLocked;
            failedEvent.shouldRetryInitAgain = shouldRetryInitAgain;
            EventBus.getDefault().postSticky(failedEvent);
        }
    }

    /**
     * Start and failed are cleared, and a completion is posted only if none is already sticky.
     */
    public static void postInitComplete() {
        EventBus.getDefault().removeStickyEvent(SdkInitStartEvent.class);
        EventBus.getDefault().removeStickyEvent(SdkInitFailedEvent.class);
        if (EventBus.getDefault().getStickyEvent(SdkInitCompleteEvent.class) == null) {
            decodeString(ENCODED_STRINGS[215], ENCODED_STRINGS[30], 438);
            EventBus.getDefault().postSticky(new SdkInitCompleteEvent());
        }
    }

    // Rebuilds a string from the deltas stored in ENCODED_STRINGS.
    private static String decodeString(int lengthKey, int charKey, int offsetKey) {
        // The string length is 73 - lengthKey, the first char is 97 - charKey, and deltas start at
        // index 570 - offsetKey. Each later char is the previous value plus the next delta minus
        // 1, cut to 8 bits by the byte cast.
        int last = 73 - lengthKey;
        int current = 97 - charKey;
        int position = 0;
        byte[] data = ENCODED_STRINGS;
        int offset = 570 - offsetKey;
        byte[] chars = new byte[last];
        last--;
        while (true) {
            chars[position] = (byte) current;
            // The post-increment compares the index just written, so exactly length chars are
            // stored before the interned string is returned.
            if (position++ == last) {
                return new String(chars, 0).intern();
            }
            current = current + data[offset] - 1;
            offset++;
        }
    }
}
