/*
 * Handles the result of the password-reset request. On failure it reads the error body as a
 * Response and picks the event to post from its status: one particular code posts
 * ForgotPasswordCodeExpiredEvent, HTTP 406 asks for a different password, and anything else,
 * including a missing status, posts a generic error. It then records the flow entry and the error,
 * using -1 and an empty message when there is no status. On success it marks the password as
 * changed; on SUCCESS it stores the new username and credentials and records the flow exit, and
 * when the status is null it records an error instead.
 */
package com.pelvinex.checkout.analytics;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.createNewPassword.CreatePasswordServerErrorEvent;
import com.pelvinex.checkout.event.forgotpassword.ForgotPasswordCodeExpiredEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.LoginResponse;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.events.EventConstants;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;

import retrofit.RetrofitError;

/**
 * Use this class to handle password reset call success and failure
 */
final class PasswordResetCallback extends LoggingCallback {
    private PasswordResetManager manager;
    private String username;
    private FragmentActivity activity;
    private String password;
    /**
     * Difference table read only by decodeMessage.
     */
    private static final byte[] MESSAGE_DATA = {112, 34, 99, 84, 25, -3, 3, 1, 8, -9, -78, 44, 35, -8, 2, 5, -78, 51, 33, -19,
            19, 1, -2, -83, 82, -13, -2, 2, 4, 13, -17, -1, -68, 70, 12, -3, -2, -77, 66, -1, 2, 8, -75, 69, 9, -10,
            -68, 83, -14, 13, 4, -13, -6, 2, 14, -83, 26, -26, 41, 3, -11, 8, 5, -36, 17, 18, 0, 4, -8, 3, -14, -68, 70,
            -5, 8, 3, 9, -3, -13, -69, 82, -13, 14, -3, -1, -1, 5, -14, -43, -26, -9, -6, -26, 3, 0, 2, -1, 7};


    PasswordResetCallback(PasswordResetManager passwordResetManager,
                          String username,
                          FragmentActivity activity,
                          String password) {
        super();
        this.manager = passwordResetManager;
        this.username = username;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        decodeMessage(MESSAGE_DATA[34], 53, MESSAGE_DATA[66]).intern();
        error.getMessage();
        Response body = (Response) error.getBodyAs(Response.class);
        // getBodyAs can give no body, for instance when there is no response, so status stays null
        // and the generic error path is taken.
        ResponseStatus status = body != null ? body.getResponseStatus() : null;

        if (status == null) {
            EventBus.getDefault().post(new CreatePasswordServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
        } else {
            byte key = MESSAGE_DATA[66];
            int length = key | 0x55;
            // The code is checked for emptiness first, so a null or empty code never reaches
            // equals.
            if (!TextUtils.isEmpty(status.getCode()) &&
                    status.getCode().equals(decodeMessage(key, length, length & 0x38).intern())) {
                EventBusHolder.INSTANCE.post(new ForgotPasswordCodeExpiredEvent());
            } else if (status.getStatus() == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                //Request denied because the password requested is not good
                //Please change the password
                EventBus.getDefault().post(new
                        CreatePasswordServerErrorEvent(R.string.com_pelvinex_checkout_error_password_must_change));
            } else {
                EventBus.getDefault().post(new CreatePasswordServerErrorEvent(R.string.com_pelvinex_checkout_error_something_went_wrong));
            }
        }

        Analytics.trackFlowEnter(EventConstants.FlowState.PASSWORD_RESET);
        // Defaults keep trackError callable when there was no readable status.
        int statusCode = status != null ? status.getStatus() : -1;
        String statusMessage = status != null ? status.getMessage() : "";
        Analytics.trackError(statusCode, statusMessage, EventConstants.FlowState.PASSWORD_RESET.getName());
    }

    @Override
    public final void success(Object o, retrofit.client.Response response) {
        final LoginResponse loginResponse = (LoginResponse) o;
        super.success(loginResponse, response);
        // Set before the status is examined, so a response that is not SUCCESS, or has a null
        // status, still marks the password as changed.
        AuthenticatedUserFlowData.getInstance().setPasswordChanged(true);

        if (loginResponse.getStatus() != null) {
            switch (loginResponse.getStatus()) {

                case SUCCESS: {
                    AuthenticatedUserFlowData.getInstance().getVmeUser().setUsername(username);
                    // Saves the password given to the constructor alongside the username,
                    // replacing the stored credentials.
                    SignInService.getInstance().saveCredentials(username, password);
                    Analytics.trackFlowExit(EventConstants.FlowState.PASSWORD_RESET);
                    break;
                }

                // Statuses other than SUCCESS record neither an exit nor an error.
                default:
                    break;
            }
        } else {
            StringBuilder builder = new StringBuilder();
            byte key = MESSAGE_DATA[31];
            builder.append(decodeMessage(23, key, key & 0xf).intern()).append(loginResponse);
            Analytics.trackFlowEnter(EventConstants.FlowState.PASSWORD_RESET);
            // With no status on the response, the error code and message come from
            // PasswordResetManager's helpers.
            Analytics.trackError(PasswordResetManager.getResponseStatusCode(loginResponse),
                    PasswordResetManager.getResponseMessage(loginResponse),
                    EventConstants.FlowState.PASSWORD_RESET.getName());
        }
    }

    /**
     * Builds 2 * lengthKey + 9 bytes, starting at value + 70, and each next byte adds
     * MESSAGE_DATA[offset + 5 + i]; for example, lengthKey 3 gives 15 bytes.
     */
    private static String decodeMessage(int lengthKey, int offset, int value) {
        int index = -1;
        byte[] data = MESSAGE_DATA;
        offset += 4;
        int last = 2 * lengthKey;
        last += 9;
        value += 70;
        byte[] out = new byte[last];
        last--;
        while (true) {
            index++;
            out[index] = (byte) value;
            offset++;
            if (index == last) {
                return new String(out, 0);
            }
            value += data[offset];
        }
    }
}
