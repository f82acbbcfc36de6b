/*
 * Handles a login response that carries tokens, as a Retrofit callback. A failure goes to
 * SignInService.handleLoginError. On success it clears the access token, stores access_token as
 * the session token, and saves the device id. It saves the refresh token only when it is
 * non-empty. It then creates the SessionManager if none exists, reports the constructor's token to
 * it, and posts SendDeviceInfoEvent. Finally it stores the response on the held SignInService and
 * calls finishLogin.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.session.TokenCache;
import com.pelvinex.checkout.event.SendDeviceInfoEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.RememberedData;
import com.pelvinex.checkout.model.api.LoginResponse;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class TokenStoreCallback extends LoggingCallback<LoginResponse> {

    /**
     * The SignInService that receives loginResponse and is passed to finishLogin.
     */
    private SignInService eventBus;
    private String authToken;
    private static final byte[] encodedData = new byte[] {
            33,6,-45,-25,35,-8,2,5,-78,79,-14,20,-1,-12,-72,38,27,8,3,-7,
            -1,-68,26,-26,19,1,12,-13,14,-11,-72,52,27,-4,-6,9,-78,
            51,1,-19,17,2,-26,-26
    };

    TokenStoreCallback(SignInService eventBus, String authToken) {
        this.eventBus = eventBus;
        this.authToken = authToken;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        // message parts are evaluated but not logged
        decodeString(encodedData[25], encodedData[25], encodedData[25] - 1).intern();
        error.getMessage();
        SignInService.handleLoginError(error);
    }

    @Override
    public void success(LoginResponse response, Response httpResponse) {
        super.success(response, httpResponse);

        // The access token is cleared before the new session token is set.
        TokenCache.setAccessToken(null);
        TokenCache.setSessionToken(response.access_token);
        RememberedData.getInstance().storeDeviceId(response.deviceID);

        // A null or empty refresh token skips storage.
        if (response.refresh_token != null && response.refresh_token.length() > 0) {

            // message is evaluated but not logged
            decodeString(encodedData[25] - 1, encodedData[25] - 1,
                    encodedData[25] - 1).intern();

            // Storage uses SignInService's app context.
            RememberedData.getInstance().storeRefreshToken(response.refresh_token, SignInService.getAppContext());
        }

        // Creates a manager only when none exists, so an existing one is reused before
        // onAuthenticated.
        if (SessionManager.getInstance() == null) {
            SessionManager.create();
        }
        SessionManager.getInstance().onAuthenticated(authToken);

        EventBus.getDefault().post(new SendDeviceInfoEvent());
        eventBus.loginResponse = response;
        // loginResponse is assigned just above so finishLogin sees this response.
        SignInService.finishLogin(eventBus, eventBus.loginResponse);
    }

    private static String decodeString(int i, int i1, int i2)
    {
        // string length has variable (i2)
        byte[] bytes = new byte[21 - (4 * i2)];
        // Pre-increment means the first read is at 24 - 20*i.
        int index = 23 - (20 * i);
        // The first byte is 82 - 6*i1; each later byte adds the next table entry.
        int val = 82 - (6 * i1);
        int count = 0;
        // The length is 21 - 4*i2, so i2 = 0 gives 21 bytes, i2 = 5 gives 1, and i2 >= 6 throws.
        int len = bytes.length - 1;
        while(true)
        {
            bytes[count] = (byte)val;
            if(count == len) return new String(bytes, 0);
            int encodedByte = encodedData[++index];
            val += encodedByte;
            count++;
        }
    }
}
