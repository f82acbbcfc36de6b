/*
 * Handles the result of the lost-password request started by ForgotPasswordFlow. On success it
 * clears the session token, sets the auth type to ARM_LOGIN, stores the user id as the current OTP
 * user, and posts a code-sent event carrying the resend flag. On failure it reads the
 * ResponseStatus from the error body and maps chosen status and code pairs to a not-found message
 * or a device-locked event, with a generic error otherwise. The codes it compares against come
 * from decode over the class's byte table.
 */
package com.pelvinex.checkout.analytics;

import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.DeviceLockedEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordCodeSentSuccessEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordServerErrorEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.UserLostPasswordResponse;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.session.TokenCache;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;

final class LostPasswordCallback extends LoggingCallback {
    private final String userId;
    private final boolean resend;
    private final ForgotPasswordFlow flow;
    private static final byte[] STRINGS = {110, -49, 71, -112, 83, -14, 9, -10, -30, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4, -8,
            3, -14, -68, 70, -5, 8, 3, 9, -3, -13, -69, 82, -13, 14, -3, -1, -1, 5, -14, -69, 67, 12, -11, 1, -69, 73,
            10, -83, 26, -26, -9, -6, -26, 3, 0, 2, -2, 1, 83, -14, 9, -10, -30, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4,
            -8, 3, -14, -68, 70, -5, 8, 3, 9, -3, -13, -69, 82, -13, 14, -3, -1, -1, 5, -14, -43, -26, -9, -6, -26, 3,
            0, 2, 7, -2, 83, -14, 9, -10, -30, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4, -8, 3, -14, -68, 51, 34, -18, 0, 2,
            14, 0, -83, 42, 9, -4, -1, -46, 82, -13, 14, -3, -1, -1, 5, -14, -43, -26, -9, -6, -26, 3, 0, 2, 7, 0};
    /**
     * Masked into decode arguments; nothing in this class assigns it.
     */
    private static int seed = 157;

    LostPasswordCallback(ForgotPasswordFlow checkoutController, String userId, boolean resend) {
        super();
        flow = checkoutController;
        this.userId = userId;
        this.resend = resend;
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        super.failure(retrofitError);
        // log message is built but not written
        String tag = ForgotPasswordFlow.TAG;
        decode(87, seed & 0x7f, STRINGS[17]);
        retrofitError.getMessage();
        ResponseStatus responseStatus = null;
        // When there is no body, or the body has no status, the failure ends in the generic error
        // message.
        Response errorResponse = (Response) retrofitError.getBodyAs(Response.class);
        if (errorResponse != null) {
            responseStatus = errorResponse.getResponseStatus();
        }
        if (responseStatus == null) {
            EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        } else {
            String statusTag = ForgotPasswordFlow.TAG;
            decode(seed & 0x3ef, 38, STRINGS[17]);
            responseStatus.getStatus();
            // Each branch needs both the status number and a non-empty code equal to a decoded
            // constant. For example, status 404 with any other code fails the 412 and 403 tests
            // and posts the generic message.
            if (responseStatus.getStatus() == 404 && !TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(STRINGS[122] - 1, STRINGS[17], STRINGS[43]))) {
                EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(R.string.com_pelvinex_checkout_tv_forgotPassword_error_not_found));
            } else if (responseStatus.getStatus() == 412 && !TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(STRINGS[17], STRINGS[17], STRINGS[43]))) {
                // Statuses 412 and 403, each with its own code, lead to the same DeviceLockedEvent
                // on EventBusHolder.bus, while message errors go to the default EventBus.
                EventBusHolder.bus.post(new DeviceLockedEvent());
            } else if ((responseStatus.getStatus() == 403 && !TextUtils.isEmpty(responseStatus.getCode()) && responseStatus.getCode().equals(decode(95, STRINGS[17], STRINGS[43])))) {
                EventBusHolder.bus.post(new DeviceLockedEvent());
            } else {
                EventBus.getDefault().post(new ForgotPasswordServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
            }
        }
    }

    @Override
    public final void success(Object resetResponseOj, retrofit.client.Response response) {
        UserLostPasswordResponse resetResponse = (UserLostPasswordResponse) resetResponseOj;
        super.success(resetResponse, response);
        // The token is set to null before the id is stored and the success event is posted, so it
        // is already cleared when that event goes out.
        TokenCache.setSessionToken(null);
        AuthenticatedUserFlowData.getInstance().setAuthType(AuthenticatedUserFlowData.AuthType.ARM_LOGIN);
        // log message is built but not written
        String tag = ForgotPasswordFlow.TAG;
        new StringBuilder().append(decode(STRINGS[130], STRINGS[123], STRINGS[17])).append(resetResponse);
        AuthenticatedUserFlowData.getInstance().setCurrentOTPUserId(userId);
        EventBusHolder.bus.post(new ForgotPasswordCodeSentSuccessEvent(resend));
    }

    /**
     * Builds length plus nine bytes. The first is 54 times start plus 32, cut to a byte. Each
     * later byte adds the table entry, reading from index 145 minus offset onward.
     */
    private static String decode(int offset, int length, int start) {
        int index = 144 - offset;
        length += 9;
        int value = start * 54;
        value += 32;
        int position = -1;
        byte[] bytes = new byte[length];
        length--;
        while (true) {
            position++;
            bytes[position] = (byte) value;
            if (position == length) {
                return new String(bytes, 0).intern();
            }
            index++;
            value += STRINGS[index];
        }
    }
}
