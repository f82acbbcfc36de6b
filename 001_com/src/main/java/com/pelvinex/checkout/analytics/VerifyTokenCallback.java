/*
 * Handles the result of the reset-code check sent by ForgotPasswordFlow. A usable LoginResponse
 * replaces the stored LoginSession data and, depending on its status, posts a challenge event, a
 * create-password event or a sign-in failure. A failure reads the ResponseStatus from the error
 * body and maps decoded error codes to a mismatch message, an expired-code event, a device-locked
 * event or a generic error.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.DeviceLockedEvent;
import com.pelvinex.checkout.event.createNewPassword.CreatePasswordEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordCodeExpiredEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordVerifyCodeServerErrorEvent;
import com.pelvinex.checkout.event.login.ChallengeEvent;
import com.pelvinex.checkout.event.login.LoginFailedEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.api.LoginResponse;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

final class VerifyTokenCallback extends LoggingCallback {
    private ForgotPasswordFlow controller;
    private static final byte[] STRINGS = {6, 11, 38, -2, 25, -3, 3, 1, 8, -9, -78, 44, 35, -8, 2, 5, -78, 51, 33, -19, 19,
            1, -2, -83, 82, -13, -2, 2, 4, 13, -17, -1, -68, 70, 12, -3, -2, -77, 66, -1, 2, 8, -75, 69, 9, -10, -68,
            83, -14, 13, 4, -13, -6, 2, 14, -83, 26, -26, 83, -14, 9, -10, -30, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4, -8,
            3, -14, -68, 70, -5, 8, 3, 9, -3, -13, -69, 82, -13, 14, -3, -1, -1, 5, -14, -69, 67, 12, -11, 1, -69, 73,
            10, -83, 26, -26, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4, -8, 3, -14, -68, 70, -5, 8, 3, 9, -3, -13, -69, 82,
            -13, 14, -3, -1, -1, 5, -14, -43, -26, -9, -6, -26, 3, 0, 2, 7, 0, -9, -6, -26, 3, 0, 2, -1, 3, -9, -6, -26,
            3, 0, 2, -1, 7};

    VerifyTokenCallback(ForgotPasswordFlow checkoutController) {
        super();
        controller = checkoutController;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        // log message is built but not written
        String tag = ForgotPasswordFlow.TAG;
        decode(99, STRINGS[1], STRINGS[2]);
        retrofitError.getMessage();
        ResponseStatus responseStatus = null;
        Response errorResponse = (Response) retrofitError.getBodyAs(Response.class);
        if (errorResponse != null) {
            responseStatus = errorResponse.getResponseStatus();
        }
        if (responseStatus == null) {
            EventBus.getDefault().post(new ForgotPasswordVerifyCodeServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        } else {
            String statusTag = ForgotPasswordFlow.TAG;
            decode(53, STRINGS[28], STRINGS[71]);
            responseStatus.getStatus();
            // The first two checks match on the code alone, whatever the status; only the third
            // also requires status 423. The order decides the result when several checks could
            // match: the first matching code wins.
            if ((!TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(139, 23, 54)))) {
                EventBus.getDefault().post(new ForgotPasswordVerifyCodeServerErrorEvent(R.string.com_pelvinex_checkout_tv_otp_resetcode_notmatch));
            } else if ((!TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(147, 23, 54)))) {
                // The expired-code event goes on EventBusHolder.bus, while message errors go to
                // the default EventBus.
                EventBusHolder.bus.post(new ForgotPasswordCodeExpiredEvent());
            } else if ((responseStatus.getStatus() == 423 && !TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(131, 23, 54)))) {
                EventBusHolder.bus.post(new DeviceLockedEvent());
            } else {
                EventBus.getDefault().post(new ForgotPasswordVerifyCodeServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
            }
        }

    }

    @Override
    public final void success(Object lostPasswordVerifyResponse, retrofit.client.Response response) {
        LoginResponse loginResponse = (LoginResponse) lostPasswordVerifyResponse;
        super.success(loginResponse, response);
        // A null body, or one without a status, leads to a generic sign-in failure and returns
        // before LoginSession is touched.
        if (loginResponse == null || loginResponse.getStatus() == null) {
            // log message is built but not written
            String tag = ForgotPasswordFlow.TAG;
            new StringBuilder().append(decode(STRINGS[31], STRINGS[71], STRINGS[71] | 0x35)).append(response);
            EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
            return;
        }
        // Reset comes before setLoginResponse; swapping the two would let the reset act on the
        // newly stored response.
        LoginSession.reset();
        LoginSession.setLoginResponse(loginResponse);
        switch (loginResponse.getStatus()) {
            case CHALLENGE:
                // The challenge source is set to VERIFY_TOKEN before posting, so the event records
                // that it came from the reset-code check.
                ChallengeEvent event = new ChallengeEvent(loginResponse.getChallengeInfo());
                event.setChallengeSource(ChallengeEvent.ChallengeSource.VERIFY_TOKEN);
                EventBusHolder.bus.post(event);
                break;
            case SUCCESS:
                // The event carries no data; handlers get the response from LoginSession, which
                // was filled just above.
                EventBusHolder.bus.post(new CreatePasswordEvent());
                break;
            // Any other status posts the same failure as a missing status, but here LoginSession
            // already holds this response.
            default:
                String tag = ForgotPasswordFlow.TAG;
                new StringBuilder().append(decode(STRINGS[31], STRINGS[71], STRINGS[71] | 0x35)).append(response);
                EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
                break;
        }

    }

    /**
     * Builds 55 minus twice length bytes. The first is value plus 32, and each later byte adds the
     * table entry, reading from index plus five onward.
     */
    private static String decode(int index, int length, int value) {
        int count = 55 - 2 * length;
        int position = -1;
        index += 4;
        value += 32;
        byte[] bytes = new byte[count];
        count--;
        while (true) {
            position++;
            bytes[position] = (byte) value;
            index++;
            if (position == count) {
                return new String(bytes, 0).intern();
            }
            value += STRINGS[index];
        }
    }
}
