/*
 * Retrofit interface for the checkout back end: login and token calls, password recovery and
 * challenge answers, terms and conditions, enrollment, merchant configuration, addresses, payment
 * intents, payment instruments, event logging and marketing campaigns. Every method returns void
 * and takes a Callback last, so Retrofit runs the request off the caller's thread and reports
 * success or failure through that callback. Per-call values such as the correlation id, v-token or
 * Authorization token and X-THMID are passed in on each invocation, and Retrofit 1 leaves out any
 * header or query parameter whose argument is null. Paths are relative to the adapter's endpoint.
 */
package com.pelvinex.checkout.foundation.core;

import com.pelvinex.checkout.model.CreateNewPasswordRequest;
import com.pelvinex.checkout.model.SdkVersionResponse;
import com.pelvinex.checkout.model.UpdateTermsAndConditionRequest;
import com.pelvinex.checkout.model.UpdateTermsAndConditionResponse;
import com.pelvinex.checkout.model.UserNameLookUpRequest;
import com.pelvinex.checkout.model.UserNameLookUpResponse;
import com.pelvinex.checkout.model.api.EnrollUserRequest;
import com.pelvinex.checkout.model.api.EnrollUserResponse;
import com.pelvinex.checkout.model.api.GetTermsAndConditionsResponse;
import com.pelvinex.checkout.model.api.LoginRequest;
import com.pelvinex.checkout.model.api.LoginResponse;
import com.pelvinex.checkout.model.api.UserLostPasswordRequest;
import com.pelvinex.checkout.model.api.UserLostPasswordResponse;
import com.pelvinex.checkout.model.api.dd.VerifyChallengeAnswerRequest;
import com.pelvinex.checkout.model.api.dd.VerifyChallengeAnswerResponse;
import com.pelvinex.checkout.model.api.dd.VerifyForgotPasswordTokenRequest;
import com.pelvinex.checkout.model.marketingservices.CampaignEventRequest;
import com.pelvinex.checkout.model.marketingservices.NewCampaignRequest;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.model.walletservices.internal.xo.AddressCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.AddressCreateResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentCreateResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.IntentUpdateResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.MerchantConfigResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentCreateRequest;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentResponse;
import com.pelvinex.checkout.model.walletservices.internal.xo.PaymentInstrumentUpdateRequest;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit API definitions for the Visa Checkout services.
 */
public interface VisaCheckoutEndpoints {

    /** BEGIN EXTERNAL API CALLS * */

    @GET("/consumer-api/v1/refreshvtoken")
    @Headers("Accept: application/json")
    void getRefreshToken(
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            Callback<ResponseStatus> responseCallback);

    /**
     * Sends no token, correlation id or X-THMID, only the static Accept header, and the trailing
     * slash is kept in the requested path.
     */
    @GET("/mobile-sdk-version/")
    @Headers("Accept: application/json")
    void getSdkVersion(Callback<SdkVersionResponse> responseCallback);

    /** BEGIN ARM CALLS * */

    @POST("/consumer-api/v1/login/authenticate")
    @Headers("Accept: application/json")
    void postLoginAuthenticate(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body LoginRequest loginRequest,
            Callback<LoginResponse> responseCallback);

    /**
     * Posts the same LoginRequest body with the same three headers as postLoginAuthenticate, but
     * to /login instead of /login/authenticate, and expects the same LoginResponse type back.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v1/login")
    void postLogin(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body LoginRequest loginRequest,
            Callback<LoginResponse> responseCallback);

    /**
     * Besides the usual three headers, sends the transID argument as RATE_LIMITED_HDR and
     * merchantApiKey as X-MERCHANT-API-KEY; no other method in this interface sends
     * X-MERCHANT-API-KEY.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v1/lookupUserName")
    void postUserName(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("RATE_LIMITED_HDR") String transID,
            @Header("X-MERCHANT-API-KEY") String merchantApiKey,
            @Body UserNameLookUpRequest userNameLookUpRequest,
            Callback<UserNameLookUpResponse> responseCallback);

    /**
     * Like postLostPasswordVerifyToken, which is the only other method that does so, it sends the
     * caller's sdkVersion as the x-sdk-version header.
     */
    @POST("/consumer-api/v1/lostPassword")
    @Headers("Accept: application/json")
    void postLostPassword(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("x-sdk-version") String sdkVersion,
            @Body UserLostPasswordRequest userLostPasswordRequest,
            Callback<UserLostPasswordResponse> responseCallback);

    /**
     * Posts a VerifyForgotPasswordTokenRequest and parses the reply as a LoginResponse rather than
     * as the UserLostPasswordResponse that postLostPassword expects.
     */
    @POST("/consumer-api/v1/account/forgotPassword/verifyToken")
    @Headers("Accept: application/json")
    void postLostPasswordVerifyToken(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("x-sdk-version") String sdkVersion,
            @Body VerifyForgotPasswordTokenRequest verifyForgotPasswordTokenRequest,
            Callback<LoginResponse> responseCallback);

    /**
     * ARMGUID has no braces, so Retrofit sends it as literal path text and no argument fills it;
     * the same holds for every other ARMGUID path here. The apikey goes in the query string and
     * the other values go in headers.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v2/account/ARMGUID/challenge/verifyUserChallengeAnswer")
    void verifyUserChallengeAnswer(
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body VerifyChallengeAnswerRequest verifyChallengeAnswerRequest,
            Callback<VerifyChallengeAnswerResponse> responseCallback);

    /**
     * Sends the same challenge-answer body as verifyUserChallengeAnswer, but to the oauth2 2fa
     * path. It authenticates with an Authorization header and sends dfpSessionId and deviceID
     * instead of X-THMID and v-token.
     */
    @Headers("Accept: application/json")
    @POST("/apps/vxo-mobile/oauth2/token/2fa")
    void verifyUserChallengeAnsweroAuth(
            @Header("dfpSessionId") String dfpSessionId,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("deviceID") String deviceID,
            @Header("Authorization") String bearerAuthorization,
            @Body VerifyChallengeAnswerRequest verifyChallengeAnswerRequest,
            Callback<VerifyChallengeAnswerResponse> responseCallback);

    /**
     * Posts a CreateNewPasswordRequest under the literal ARMGUID account path and parses the reply
     * as a LoginResponse, the same type the login calls use.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v1/account/ARMGUID/resetPassword")
    void postResetPassword(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body CreateNewPasswordRequest createNewPasswordRequest,
            Callback<LoginResponse> responseCallback);

    /**
     * country and lang are substituted into the path and URL-encoded by Retrofit. A null for
     * either makes Retrofit throw while it builds the request, so nothing is sent.
     */
    @Headers("Accept: application/json")
    @GET("/consumer-api/v1/termsAndConditions/service/vme/country/{country}/language/{lang}")
    void getTermsAndConditions(
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Path("country") String country,
            @Path("lang") String lang,
            Callback<GetTermsAndConditionsResponse> responseCallback);

    /**
     * Records accepted terms under the v-token header scheme; postOAuthTermsAndConditions sends
     * the same body type through the oauth2 path with an Authorization header instead.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v1/account/ARMGUID/acceptedTermsAndConditions/service/vme")
    void postTermsAndConditions(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body UpdateTermsAndConditionRequest updateTermsAndConditionRequest,
            Callback<UpdateTermsAndConditionResponse> responseCallback);

    /**
     * Form-encoded, so each keyValueMap entry becomes a form field in the body. Unlike the renewal
     * and 2fa token calls, it sends no deviceID header.
     */
    @Headers("Accept: application/json")
    @FormUrlEncoded
    @POST("/apps/vxo-mobile/oauth2/token")
    void postLoginCreateToken(
            @Header("dfpSessionId") String dfpSessionId,
            @Header("X-CORRELATION-ID") String correlationId,
            @FieldMap Map<String, String> keyValueMap,
            Callback<LoginResponse> responseCallback);

    /**
     * Also form-encoded, with a deviceID header added. Unlike the other token calls, it declares
     * no Accept header.
     */
    @FormUrlEncoded
    @POST("/apps/vxo-mobile/oauth2/token/renewal")
    void postLoginRefreshToken(
            @Header("dfpSessionId") String dfpSessionId,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("deviceID") String deviceID,
            @FieldMap Map<String, String> keyValueMap,
            Callback<LoginResponse> responseCallback);

    /**
     * Unlike postTermsAndConditions, it sends no X-THMID and authenticates with the Authorization
     * header rather than v-token, along with dfpSessionId and deviceID.
     */
    @Headers("Accept: application/json")
    @POST("/apps/vxo-mobile/oauth2/token/tnc")
    void postOAuthTermsAndConditions(@Header("dfpSessionId") String dfpSessionId, @Header("X-CORRELATION-ID")
    String correlationId, @Header("deviceID") String deviceID, @Header("Authorization")
                                             String authorizationToken, @Body UpdateTermsAndConditionRequest updateTermsAndConditionRequest,
                                     Callback<UpdateTermsAndConditionResponse> responseCallback);

    /**
     * Posts an EnrollUserRequest to the bare ARMGUID account path with the standard X-THMID,
     * correlation id and v-token headers, and parses the reply as an EnrollUserResponse.
     */
    @Headers("Accept: application/json")
    @POST("/consumer-api/v1/account/ARMGUID")
    void postEnroll(
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body EnrollUserRequest enrollUserRequest,
            Callback<EnrollUserResponse> responseCallback);

    /** BEGIN WSM CALLS * */

    @Headers("Accept: application/json")
    @GET("/wallet-services-web/merchant")
    void getMerchantConfig(
            @Query("apiKey") String apiKey,
            @Query("profileName") String profileName,
            Callback<MerchantConfigResponse> responseCallback);

    /** BEGIN ADDRESS CALLS * */

    @Headers("Accept: application/json")
    @POST("/wallet-services-web/account/ARMGUID/address")
    void postAddress(
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("RATE_LIMITED_HDR") String transID,
            @Body AddressCreateRequest addressCreateRequest,
            Callback<AddressCreateResponse> responseCallback);

    /**
     * Updates the address named by id, using the same body type and RATE_LIMITED_HDR as
     * postAddress. A null id makes Retrofit throw before sending, because path values must not be
     * null.
     */
    @Headers("Accept: application/json")
    @PUT("/wallet-services-web/account/ARMGUID/address/{id}")
    void putAddress(
            @Path("id") String id,
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("RATE_LIMITED_HDR") String transID,
            @Body AddressCreateRequest addressCreateRequest,
            Callback<AddressCreateResponse> responseCallback);

    /**
     * Addresses the entry by id. Here the apikey query name is encoded by default, which leaves it
     * unchanged because it holds only letters.
     */
    @Headers("Accept: application/json")
    @DELETE("/wallet-services-web/account/ARMGUID/address/{id}")
    void deleteAddress(
            @Path("id") String id,
            @Query("apikey") String apiKey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body Callback<Response> responseCallback);

    /** BEGIN PAYMENT INTENT CALLS * */

    @POST("/wallet-services-web/xo/account/ARMGUID/intent")
    @Headers("Accept: application/json")
    void postIntent(
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body IntentCreateRequest intentCreateRequest,
            Callback<IntentCreateResponse> responseCallback);

    /**
     * Addresses an intent by its id alone, without the ARMGUID account segment that postIntent
     * uses, and parses the reply as an IntentUpdateResponse.
     */
    @PUT("/wallet-services-web/xo/intent/{id}")
    @Headers("Accept: application/json")
    void putIntent(
            @Path("id") String id,
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body IntentUpdateRequest intentUpdateRequest,
            Callback<IntentUpdateResponse> responseCallback);

    /**
     * Uses the same id-only path shape as putIntent and sends the API key, X-THMID, correlation id
     * and v-token; the reply is parsed as the common Response type.
     */
    @Headers("Accept: application/json")
    @DELETE("/wallet-services-web/xo/intent/{id}")
    void deleteIntent(
            @Path("id") String id,
            @Query("apikey") String apiKey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body Callback<Response> responseCallback);

    /** BEGIN PAYMENT INSTRUMENT CALLS * */

    @Headers("Accept: application/json")
    @POST("/wallet-services-web/pi/account/ARMGUID/paymentinstrument")
    void postPaymentInstrument(
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Header("RATE_LIMITED_HDR") String transID,
            @Body PaymentInstrumentCreateRequest paymentInstrumentCreateRequest,
            Callback<PaymentInstrumentResponse> responseCallback);

    /**
     * Updates the payment instrument named by id and, unlike postPaymentInstrument, sends no
     * RATE_LIMITED_HDR; both parse the reply as a PaymentInstrumentResponse.
     */
    @Headers("Accept: application/json")
    @PUT("/wallet-services-web/pi/account/ARMGUID/paymentinstrument/{id}")
    void putPaymentInstrument(
            @Path("id") String id,
            @Query(value = "apikey", encodeName = false) String apikey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body PaymentInstrumentUpdateRequest paymentInstrumentUpdateRequest,
            Callback<PaymentInstrumentResponse> responseCallback);

    /**
     * Addressed by id on the same path as putPaymentInstrument; the reply is parsed as the common
     * Response type.
     */
    @Headers("Accept: application/json")
    @DELETE("/wallet-services-web/pi/account/ARMGUID/paymentinstrument/{id}")
    void deletePaymentInstrument(
            @Path("id") String id,
            @Query("apikey") String apiKey,
            @Header("X-THMID") String thmid,
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body Callback<Response> responseCallback);

    /** END WSM CALLS * */
    /** ACTIVITY AND LOGGING * */
    @Headers("Accept: application/json")
    @POST("/logging/logEvent")
    void postCalLog(
            @Header("X-CORRELATION-ID") String correlationId,
            @Header("v-token") String authorizationToken,
            @Body Map<String, String> body,
            Callback<ResponseStatus> responseCallback);

    /** MARKETING SERVICE DEFINITIONS * */
    @POST("/marketing/v1/marketing/campaign")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    void newCampaign(
            @Header("v-token") String authorizationToken,
            @Body NewCampaignRequest newCampaignRequest,
            final Callback<Response> responseCallback);

    /**
     * campaign_guid selects the campaign in the path, and the User-Agent header comes from the
     * caller. Both Accept and Content-Type are fixed to JSON by the static headers.
     */
    @POST("/marketing/v1/marketing/campaign/{campaign_guid}/events")
    @Headers({"Accept: application/json", "Content-Type: application/json"})
    void sendCampaignEvent(
            @Path("campaign_guid") String campaignGuid,
            @Header("v-token") String authorizationToken,
            @Header("User-Agent") String userAgent,
            @Body CampaignEventRequest campaignEventRequest,
            final Callback<Response> responseCallback);
}
