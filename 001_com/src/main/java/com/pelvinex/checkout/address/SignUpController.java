package com.pelvinex.checkout.address;

import android.content.Context;

import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.analytics.CheckoutBase;
import com.pelvinex.checkout.analytics.DeviceProfiler;
import com.pelvinex.checkout.analytics.ServiceBase7$1;
import com.pelvinex.checkout.analytics.ServiceBase7$2;
import com.pelvinex.checkout.analytics.ServiceBase7$3;
import com.pelvinex.checkout.analytics.SessionManager;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.UserNameLookUpRequest;
import com.pelvinex.checkout.model.api.EnrollUserRequest;
import com.pelvinex.checkout.model.api.dd.CreateVuser;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.storage.UserPreferences;
import com.pelvinex.checkout.utils.VisaLocale;

import java.util.UUID;

/**
 * Drives sign-up: looks up whether the shopper's email is already taken, and enrols the new
 * account. The replies are handled by ServiceBase7$3 (lookup), and ServiceBase7$1 and ServiceBase7$2
 * (terms for the shopper's country and language, then the enrolment that createAccount sends
 * through enroll).
 */
public final class SignUpController extends CheckoutBase {

    /**
     * Outcome of the email lookup, as the server names it.
     */
    public enum UsernameLookupStatus {
        NOT_FOUND,
        FOUND,
        ERROR
    }

    private static final SignUpController instance = new SignUpController();

    private SignUpController() {
    }

    public static SignUpController getInstance() {
        return instance;
    }

    /**
     * Status code of a failed reply, -1 when it carries no status.
     */
    public static int getErrorCode(final Response response) {
        return getResponseStatusCode(response);
    }

    /**
     * Message of a failed reply, "" when it carries no status.
     */
    public static String getErrorMessage(final Response response) {
        return getResponseMessage(response);
    }

    /**
     * Starts sign-up with the details the shopper entered: the names are kept in the user
     * preferences for the enrolment, and the email is looked up; ServiceBase7$3 moves on to the
     * checkout when it is free and back to sign-in when it is taken.
     */
    public final void startSignUp(final Context context, final String email, final String firstName,
            final String lastName) {
        setAppContext(context.getApplicationContext());
        final UserPreferences preferences = AuthenticatedUserFlowData.getInstance().getUserPreferences();
        preferences.setSubtitle(firstName);
        preferences.setTitle(lastName);
        final UserNameLookUpRequest lookUpRequest = new UserNameLookUpRequest();
        lookUpRequest.setUserName(email);
        final String merchantApiKey = VisaLibrary.getInstance().getMerchantApiKey();
        lookUpRequest.setContext(createRequestContext(FlowType.ENROLLMENT, merchantApiKey));
        // ServiceBase7$3 hands a free email to the session manager, so one must exist.
        if (SessionManager.getInstance() == null) {
            SessionManager.create();
        }
        ApiClient.INSTANCE.getEndpoints().postUserName(DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(), TokenCache.getAccessToken(), UUID.randomUUID().toString(),
                merchantApiKey, lookUpRequest, new ServiceBase7$3(this, email));
    }

    /**
     * Enrols the shopper under username (the sign-up email or the chosen mobile number) with the
     * password, through enroll: the terms accepted are those of the chosen locale's country and
     * language. cpf is the Brazilian tax id, null elsewhere. ServiceBase7$2 posts
     * SignUpSuccessEvent or SignUpFailedEvent.
     */
    public final void createAccount(final Context context, final String username, final String password,
            final String cpf) {
        final CreateVuser vuser = new CreateVuser();
        vuser.setEmailAddress(AuthenticatedUserFlowData.getInstance().getUserPreferences().getReference());
        vuser.setUserName(username);
        vuser.setPassword(password);
        vuser.setCpf(cpf);
        final EnrollUserRequest request = new EnrollUserRequest();
        request.setVuser(vuser);
        enroll(context, request);
    }

    /**
     * Enrols with an EnrollUserRequest: the terms for the shopper's locale are fetched first,
     * ServiceBase7$1 adds their ids to the request and sends it through access$1100.
     */
    public final void enroll(final Context context, final EnrollUserRequest request) {
        setAppContext(context.getApplicationContext());
        final VisaLocale locale = AuthenticatedUserFlowData.getInstance().getVisaLocale();
        ApiClient.INSTANCE.getEndpoints().getTermsAndConditions(TokenCache.getCorrelationId(),
                TokenCache.getAccessToken(), locale.getCountry().getCode(), locale.getLanguage().getLocaleCode(),
                new ServiceBase7$1(this, request, context, VisaLibrary.getInstance().getMerchantApiKey()));
    }

    /**
     * Second step of enroll, once the terms are in the request: the request context is built for
     * the merchant key and the enrolment is posted.
     */
    public static void access$1100(final SignUpController controller, final EnrollUserRequest request,
            final String merchantApiKey) {
        request.setRdsContext(createRequestContext(FlowType.ENROLLMENT, merchantApiKey));
        ApiClient.INSTANCE.getEndpoints().postEnroll(DeviceProfiler.getInstance().getSessionId(),
                TokenCache.getCorrelationId(), TokenCache.getAccessToken(), request,
                new ServiceBase7$2(controller, request));
    }
}
