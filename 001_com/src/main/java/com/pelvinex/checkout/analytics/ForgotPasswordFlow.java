/*
 * Drives the forgot-password screens and their two server calls. The show methods store the user
 * id in the singleton's volatile field, put it with a flag into a Bundle, and add the matching
 * fragment to VisaActivity. The onEvent handlers run because getInstance registers the instance on
 * the default EventBus. They build a request with a FORGOT_PASSWORD context and post it through
 * ApiClient, with a callback that holds this flow. Bundle keys and one header value come from
 * decode over the class's byte table.
 */
package com.pelvinex.checkout.analytics;

import android.os.Bundle;

import com.pelvinex.checkout.VisaActivity;
import com.pelvinex.checkout.VisaLibrary;
import com.pelvinex.checkout.VisaPaymentInfo;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordReSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordSendInstructionsClickedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordVerifyCodeClickedEvent;
import com.pelvinex.checkout.fragment.ForgotPasswordCollectOtpFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordExpiredFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordNotSentFragment;
import com.pelvinex.checkout.fragment.ForgotPasswordUserIdFragment;
import com.pelvinex.checkout.foundation.core.ApiClient;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.UserLostPasswordRequest;
import com.pelvinex.checkout.model.FlowType;
import com.pelvinex.checkout.model.api.dd.RequestContext;
import com.pelvinex.checkout.model.AuthMethod;
import com.pelvinex.checkout.model.api.dd.VerifyForgotPasswordTokenRequest;
import com.pelvinex.checkout.session.TokenCache;

import de.greenrobot.event.EventBus;

/**
 * The purpose of this class is to manage the flow of the Forgot Password scenario.
 */
public class ForgotPasswordFlow extends CheckoutBase {
    /**
     * Also read as the tag by LostPasswordCallback and VerifyTokenCallback in the same package.
     */
    static final String TAG = ForgotPasswordFlow.class.getSimpleName();
    private static ForgotPasswordFlow instance;
    /**
     * Last user id handed to a screen. In this class only the show methods write it; the parameter
     * of requestPasswordReset shadows it.
     */
    private volatile String userId;
    private static final byte[] STRINGS = {46, 62, -108, 76, -48, 19, -4, 15, 35, -36, 2, 16, -3, 0, 41, -12, -13, 5, 1, 13,
            2, 19, 47, 31, 16, -2, -3, 42, -14, -9, 19, -4, 15, 38, -39, 6, 13, 2, -4, 10, 17, -14, 16, -1, 6, 7, 19,
            -8, 46, -22, -5, 37, -17, 7, -2, 42, -32, 38, -29, 16, 4, -2, 9, 0};

    /**
     * A new instance is created and registered on first use, and also whenever the old one is no
     * longer registered on the default EventBus. That old instance and its userId are then
     * dropped.
     */
    public static ForgotPasswordFlow getInstance() {
        if (instance == null || !EventBus.getDefault().isRegistered(instance)) {
            instance = new ForgotPasswordFlow();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    public final void showVerifyFragment(String userId, boolean isServerError, boolean isEmailChanged) {
        this.userId = userId;
        ForgotPasswordUserIdFragment forgotPasswordUserIdFragment = new ForgotPasswordUserIdFragment();
        Bundle args = new Bundle();
        // When the email has changed, an empty string replaces the id, so the screen gets no
        // prefilled id, while this.userId still keeps the passed value.
        args.putString(decode(STRINGS[40], -STRINGS[12], -STRINGS[12] | 0x40), isEmailChanged ? "" : userId);
        args.putBoolean(decode(-STRINGS[15], STRINGS[39], 55), isServerError);
        forgotPasswordUserIdFragment.setArguments(args);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(forgotPasswordUserIdFragment, true);
        }
        CheckoutBase.registerFragment(forgotPasswordUserIdFragment);
    }

    public final void showOtpFragment(boolean isServerError) {
        // Unlike showVerifyFragment, the id comes from AuthenticatedUserFlowData, where
        // LostPasswordCallback stores it after a successful reset request.
        this.userId = AuthenticatedUserFlowData.getInstance().getCurrentOTPUserId();
        ForgotPasswordCollectOtpFragment forgotPasswordCollectOtpFragment = new ForgotPasswordCollectOtpFragment();
        Bundle args = new Bundle();
        args.putString(decode(STRINGS[40], -STRINGS[12], -STRINGS[12] | 0x40), userId);
        args.putBoolean(decode(STRINGS[33], STRINGS[5], 65), isServerError);
        forgotPasswordCollectOtpFragment.setArguments(args);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(forgotPasswordCollectOtpFragment, true);
        }
        CheckoutBase.registerFragment(forgotPasswordCollectOtpFragment);
    }

    /**
     * Opens ForgotPasswordNotSentFragment with only the id argument and no error flag.
     */
    public final void showUserIdFragment(String userId) {
        this.userId = userId;
        ForgotPasswordNotSentFragment forgotPasswordNotSentFragment = new ForgotPasswordNotSentFragment();
        Bundle args = new Bundle();
        args.putString(decode(STRINGS[40], -STRINGS[12], -STRINGS[12] | 0x40), this.userId);
        forgotPasswordNotSentFragment.setArguments(args);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(forgotPasswordNotSentFragment, true);
        }
        CheckoutBase.registerFragment(forgotPasswordNotSentFragment);
    }

    /**
     * Reads the id the same way as showOtpFragment but opens ForgotPasswordExpiredFragment, again
     * with no error flag.
     */
    public final void showCurrentOtpFragment() {
        userId = AuthenticatedUserFlowData.getInstance().getCurrentOTPUserId();
        ForgotPasswordExpiredFragment forgotPasswordExpiredFragment = new ForgotPasswordExpiredFragment();
        Bundle args = new Bundle();
        args.putString(decode(STRINGS[40], -STRINGS[12], -STRINGS[12] | 0x40), userId);
        forgotPasswordExpiredFragment.setArguments(args);
        if (VisaActivity.getInstance() != null) {
            VisaActivity.getInstance().addFragmentToView(forgotPasswordExpiredFragment, true);
        }
        CheckoutBase.registerFragment(forgotPasswordExpiredFragment);
    }

    /**
     * Sends the reset code entered by the user to the server for verification.
     */
    public void onEvent(ForgotPasswordVerifyCodeClickedEvent forgotPasswordVerifyCodeClickedEvent) {
        // getAppContext runs before the request is built and before TokenCache is read for the call
        // headers.
        getAppContext();
        String newUserId = forgotPasswordVerifyCodeClickedEvent.getUserId();
        String activationToken = forgotPasswordVerifyCodeClickedEvent.getActivationToken();
        VerifyForgotPasswordTokenRequest forgotPasswordTokenRquest = new VerifyForgotPasswordTokenRequest();
        forgotPasswordTokenRquest.setUserName(newUserId);
        forgotPasswordTokenRquest.setActivationToken(activationToken);
        RequestContext requestContext = null;
        // Without payment info or merchant info, the context is built with a null API key instead
        // of the call being abandoned.
        VisaPaymentInfo visaPaymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        if (visaPaymentInfo != null && visaPaymentInfo.getVisaMerchantInfo() != null) {
            requestContext = createRequestContext(FlowType.FORGOT_PASSWORD, visaPaymentInfo.getVisaMerchantInfo().getMerchantApiKey());
        } else {
            requestContext = createRequestContext(FlowType.FORGOT_PASSWORD, null);
        }
        // VERIFY is the sub type for the code check; requestPasswordReset sets PASSWORD instead.
        requestContext.setEventSubType(AuthMethod.VERIFY);
        forgotPasswordTokenRquest.setContext(requestContext);
        VerifyTokenCallback verifyTokenCallback = new VerifyTokenCallback(this);
        // The call is asynchronous through Retrofit's callback parameter. Its outcome reaches
        // VerifyTokenCallback, which turns it into bus events rather than returning anything here.
        ApiClient.instance.getEndpoints().postLostPasswordVerifyToken(DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(),
                TokenCache.getAccessToken(), decode(STRINGS[13], STRINGS[13], STRINGS[13]), forgotPasswordTokenRquest, verifyTokenCallback);

    }

    /**
     * Send and resend share requestPasswordReset. Only the isResend flag differs, and
     * LostPasswordCallback hands it back in ForgotPasswordCodeSentSuccessEvent.
     */
    public void onEvent(ForgotPasswordSendInstructionsClickedEvent sendInstructionClickedEvent) {
        getAppContext();
        requestPasswordReset(sendInstructionClickedEvent.getUserId(), false);
    }

    public void onEvent(ForgotPasswordReSendInstructionsClickedEvent resendInstructionsClickedEvent) {
        getAppContext();
        requestPasswordReset(resendInstructionsClickedEvent.getUserId(), true);
    }

    private void requestPasswordReset(String userId, boolean isResend) {
        // log message is built but not written
        decode(58, 18, -STRINGS[15]);
        UserLostPasswordRequest userLostPasswordRequest = new UserLostPasswordRequest();
        userLostPasswordRequest.setUserName(userId);
        // The session id goes both into the request body and into the first header argument of
        // postLostPassword.
        userLostPasswordRequest.setSessionId(DeviceProfiler.getInstance().getSessionId());
        RequestContext requestContext = null;
        VisaPaymentInfo visaPaymentInfo = VisaLibrary.getInstance().getPaymentInfo();
        if (visaPaymentInfo != null && visaPaymentInfo.getVisaMerchantInfo() != null) {
            requestContext = createRequestContext(FlowType.FORGOT_PASSWORD, visaPaymentInfo.getVisaMerchantInfo().getMerchantApiKey());
        } else {
            requestContext = createRequestContext(FlowType.FORGOT_PASSWORD, null);
        }
        requestContext.setEventSubType(AuthMethod.PASSWORD);
        userLostPasswordRequest.setContext(requestContext);
        // The callback keeps userId so that on success it can store it as the current OTP user id,
        // which showOtpFragment and showCurrentOtpFragment later read.
        LostPasswordCallback lostPasswordCallback = new LostPasswordCallback(this, userId, isResend);
        ApiClient.instance.getEndpoints().postLostPassword(DeviceProfiler.getInstance().getSessionId(), TokenCache.getCorrelationId(),
                TokenCache.getAccessToken(), decode(STRINGS[13], STRINGS[13], STRINGS[13]), userLostPasswordRequest, lostPasswordCallback);
    }

    /**
     * Builds length plus three bytes. The first is value plus 50. Each later byte subtracts the
     * table entry, reading from index 62 minus offset onward, and adds 5.
     */
    private static String decode(int offset, int length, int value) {
        int count = 0;
        value += 50;
        int index = 62 - offset;
        length += 3;
        byte[] bytes = new byte[length];
        while (true) {
            bytes[count++] = (byte) value;
            if (count == length) {
                return new String(bytes, 0).intern();
            }
            byte step = STRINGS[index];
            index++;
            value = value - step + 5;
        }
    }
}
