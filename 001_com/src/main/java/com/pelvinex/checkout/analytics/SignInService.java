package com.pelvinex.checkout.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.login.AcceptTermsEvent;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.login.LoginFailedEvent;
import com.pelvinex.checkout.event.reviewandcontinue.SetIntentCallEvent;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.api.LoginRequest;
import com.pelvinex.checkout.model.api.LoginResponse;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.utils.Country;
import com.pelvinex.checkout.utils.KeystoreCrypto;
import com.pelvinex.checkout.utils.VisaLocale;
import com.pelvinex.checkout.utils.strings.SupportedLanguage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Signs the shopper in and carries the login to its next step. A shopper who asked to be
 * remembered signs in with an OAuth token (and later with the fingerprint, through the stored
 * refresh token); any other shopper with an ARM login. The replies are handled by
 * {@link TokenStoreCallback}, {@link ArmLoginCallback} and {@link LoginStatusCallback}.
 */
public final class SignInService extends CheckoutBase {

    private static final String FORM_GRANT_TYPE = "grant_type";
    private static final String FORM_USERNAME = "username";
    private static final String FORM_PASSWORD = "password";
    private static final String FORM_REFRESH_TOKEN = "refresh_token";

    private static SignInService instance;

    /**
     * The reply of the running login; its callback stores it before the login goes on.
     */
    LoginResponse loginResponse;

    private AuthenticatedUserFlowData flowData;

    public static SignInService getInstance() {
        if (instance == null) {
            instance = new SignInService();
        }
        return instance;
    }

    /**
     * Posts an event of the login flow, such as a sign-in modal request, on the flow bus.
     */
    public void post(final Object event) {
        EventBusHolder.INSTANCE.post(event);
    }

    /**
     * Signs in with the user id and password. An empty password signs the remembered user in with
     * the refresh token stored after an OAuth login (fingerprint sign-in).
     */
    public void signIn(final Context context, final String username, final String password) {
        loginResponse = null;
        startSession();
        if (TextUtils.isEmpty(username) || password == null) {
            EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
            return;
        }
        if (password.length() == 0) {
            signInWithRefreshToken(context, username);
        } else if (username.equalsIgnoreCase(RememberedData.getInstance().getRememberedUsername())) {
            final Map<String, String> form = new HashMap<>();
            form.put(FORM_GRANT_TYPE, FORM_PASSWORD);
            form.put(FORM_USERNAME, username);
            form.put(FORM_PASSWORD, password);
            AuthenticatedUserFlowData.getInstance().setAuthType(AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_PASSWORD);
            ApiClient.INSTANCE.getService().postLoginCreateToken(DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), form, new TokenStoreCallback(this, username));
        } else {
            ApiClient.INSTANCE.getService().postLoginAuthenticate(DeviceProfiler.getInstance().getSessionId(),
                    TokenCache.getCorrelationId(), TokenCache.getAccessToken(), buildLoginRequest(username, password),
                    new ArmLoginCallback(this, username));
        }
    }

    /**
     * Signs in again with the password the shopper has just set, so the checkout goes on with the
     * new credentials.
     */
    public void saveCredentials(final String username, final String password) {
        loginResponse = null;
        startSession();
        ApiClient.INSTANCE.getService().postLogin(DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(), TokenCache.getAccessToken(), buildLoginRequest(username, password),
                new LoginStatusCallback(this, username));
    }

    /**
     * The reply of the current login step, which holds the terms the shopper has to accept.
     */
    public LoginResponse getTermsInfo() {
        return LoginSession.getLoginResponse();
    }

    /**
     * The flow data the login works on, which holds the challenge of its last reply.
     */
    public AuthenticatedUserFlowData getFlowData() {
        return flowData != null ? flowData : AuthenticatedUserFlowData.getInstance();
    }

    public void setFlowData(final AuthenticatedUserFlowData flowData) {
        this.flowData = flowData;
    }

    /**
     * The login is complete: the shopper counts as authenticated in this app and the checkout
     * intent is set.
     */
    public void onLoginSuccess() {
        RememberedData.getInstance().storeUserHasBeenAuthenticated();
        EventBus.getDefault().post(new SetIntentCallEvent());
    }

    /**
     * Keeps the reply as the current login step, its challenge in the flow data, and switches to
     * the locale it names when the checkout supports it.
     */
    static void handleStatus(final LoginResponse response) {
        LoginSession.setLoginResponse(response);
        AuthenticatedUserFlowData.getInstance().setChallengeInfo(response.getChallengeInfo());
        if (!TextUtils.isEmpty(response.getCountry())) {
            final Country country = Country.fromCountryCode(response.getCountry());
            final SupportedLanguage language = SupportedLanguage.getByLocale(response.getLanguageCode());
            if (VisaLocale.isLocaleSupported(country, language)) {
                AuthenticatedUserFlowData.getInstance().setVisaLocale(VisaLocale.fromCountryAndLanguage(country, language));
            }
        }
    }

    static void handleLoginError(final RetrofitError error) {
        EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
    }

    /**
     * Goes on from a login reply: to the checkout, to the terms to accept (those of the ARM login or
     * of the OAuth token), or to the identity challenge.
     */
    static void finishLogin(final SignInService bus, final LoginResponse response) {
        if (response == null || response.getStatus() == null) {
            EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
            return;
        }
        handleStatus(response);
        switch (response.getStatus()) {
            case LOGIN_SUCCESS:
                bus.onLoginSuccess();
                break;
            case ACCEPT_NEW_TERMS:
                if (AuthenticatedUserFlowData.getInstance().getAuthType() == AuthenticatedUserFlowData.AuthType.ARM_LOGIN) {
                    EventBusHolder.INSTANCE.post(new AcceptTermsEvent(response.getTcEntryInfo()));
                } else {
                    EventBusHolder.INSTANCE.post(new AcceptTermsEvent(response.getTncEntryInfo()));
                }
                break;
            case CHALLENGE:
                EventBusHolder.INSTANCE.post(new ChallengeEvent(response.getChallengeInfo()));
                break;
            default:
                EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
                break;
        }
    }

    /**
     * Fingerprint sign-in: the refresh token stored at the last OAuth login is decrypted with the
     * stored key and exchanged for a new token.
     */
    private void signInWithRefreshToken(final Context context, final String username) {
        final String refreshToken;
        try {
            final String key = KeystoreCrypto.decryptValue(RememberedData.getInstance().getEncryptedKey(), context);
            refreshToken = KeystoreCrypto.aesDecrypt(RememberedData.getInstance().getRefreshToken(), key);
        } catch (Exception e) {
            EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
            return;
        }
        final Map<String, String> form = new HashMap<>();
        form.put(FORM_GRANT_TYPE, FORM_REFRESH_TOKEN);
        form.put(FORM_REFRESH_TOKEN, refreshToken);
        form.put(FORM_USERNAME, username);
        AuthenticatedUserFlowData.getInstance().setAuthType(AuthenticatedUserFlowData.AuthType.OAUTH_LOGIN_WITH_FP);
        ApiClient.INSTANCE.getService().postLoginRefreshToken(DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(), RememberedData.getInstance().getDeviceId(), form,
                new TokenStoreCallback(this, username));
    }

    /**
     * The login callbacks report the authentication to the session manager, so one must exist.
     */
    private static void startSession() {
        if (SessionManager.getInstance() == null) {
            SessionManager.create();
        }
    }

    private static LoginRequest buildLoginRequest(final String username, final String password) {
        final LoginRequest loginRequest = new LoginRequest();
        loginRequest.setUserName(username);
        loginRequest.setPassword(password);
        loginRequest.setContext(createRequestContext(FlowType.LOGIN, VisaLibrary.getInstance().getMerchantApiKey()));
        return loginRequest;
    }
}
