/*
 * Handles the result of a login request as a Retrofit callback. A failure clears the cached access
 * token and hands the error to SignInService.handleLoginError. On success it sets the auth type to
 * ARM_LOGIN and reports the token given at construction to SessionManager. It then posts
 * SendDeviceInfoEvent, stores the response on the held SignInService, and calls finishLogin.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.LoginResponse;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class ArmLoginCallback extends LoggingCallback<LoginResponse> {

    /**
     * The SignInService whose loginResponse is set on success and passed to finishLogin.
     */
    private SignInService eventBus;
    /**
     * Passed to SessionManager.onAuthenticated on success.
     */
    private String authToken;
    private static final byte[] encodedData = new byte[] {
            2,-120,-113,-100,-49,-6,-16,-19,64,-52,-41,-22,-17,-7,-13,54,
            -40,12,-49,-6,-16,-19,64,-64,-33,-28,-11,-13,-13,-19,0,55,
            -40,12
    };
    private static int key = 163;

    ArmLoginCallback(SignInService eventBus, String authToken) {
        this.eventBus = eventBus;
        this.authToken = authToken;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        // message parts are evaluated but not logged
        decodeString(key & 5, encodedData[30], encodedData[30]).intern();
        error.getMessage();
        // The access token is cleared before handleLoginError runs.
        TokenCache.setAccessToken(null);
        SignInService.handleLoginError(error);
    }

    @Override
    public void success(LoginResponse response, Response httpResponse) {
        super.success(response, httpResponse);

        // message is built but not logged
        new StringBuilder().append(decodeString(encodedData[30],encodedData[30],encodedData[30] +
                1).intern()).append(response);

        AuthenticatedUserFlowData.getInstance().setAuthType(AuthenticatedUserFlowData.AuthType.ARM_LOGIN);
        SessionManager.getInstance().onAuthenticated(authToken);
        EventBus.getDefault().post(new SendDeviceInfoEvent());
        // Must be assigned before finishLogin, which receives both the service and this response.
        eventBus.loginResponse = response;
        SignInService.finishLogin(eventBus, eventBus.loginResponse);
    }

    private static String decodeString(int i, int i1, int i2)
    {
        // Output length is 2*i2 + 15, e.g. 15 bytes for i2 = 0.
        byte[] bytes = new byte[(2 * i2) + 15];
        // Pre-increment means the first read is at 18 - 14*i.
        int index = 17 - (14 * i);
        int val = 76 - (3 * i1);
        int count = 0;
        int len = bytes.length - 1;
        while(true)
        {
            bytes[count] = (byte)val;
            if(count == len) return new String(bytes, 0);
            int encodedByte = encodedData[++index];
            // Each next byte is the previous value minus the table entry minus 14, cut to 8 bits
            // on store.
            val = val - encodedByte - 14;
            ++count;
        }
    }

}
