/*
 * Handles a login status request as a Retrofit callback. A failure, or a success with no status,
 * posts LoginFailedEvent with the generic sign-in error string. On success it sets ARM_LOGIN,
 * stores the response on the held SignInService and reports the token to SessionManager. When a
 * status is present, it first passes the response to handleStatus. LOGIN_SUCCESS then calls
 * onLoginSuccess, ACCEPT_NEW_TERMS posts AcceptTermsEvent on EventBusHolder, and other statuses do
 * nothing more.
 */
package com.pelvinex.checkout.analytics;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.login.AcceptTermsEvent;
import com.pelvinex.checkout.event.login.LoginFailedEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.LoginResponse;

import de.greenrobot.event.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

final class LoginStatusCallback extends LoggingCallback<LoginResponse> {

    /**
     * The SignInService that receives loginResponse and, on LOGIN_SUCCESS, onLoginSuccess.
     */
    private SignInService eventBus;
    private String authToken;
    private static final byte[] encodedData = new byte[] {
            112,-41,-105,23,25,-3,3,1,8,-9,-78,44,35,-8,2,5,-78,51,33,-19,
            19,1,-2,-83,82,-13,-2,2,4,13,-17,-1,-68,70,12,-3,-2,-77,
            66,-1,2,8,-75,69,9,-10,-68,83,-14,13,4,-13,-6,2,14,-83,
            26,-26,35,-8,2,5,-78,33,52,-1,-12,-3,9,6,-11,-6,-2,19,-15,
            -69,38,27,8,3,-7,-1,-68,26,-26,35,-8,2,5,-78,33,52,-1,
            -12,-3,9,6,-11,-6,-2,19,-15,-69,50,19,14,-3,-1,-1,5,-14,-69,26,-26
    };

    LoginStatusCallback(SignInService eventBus, String authToken) {
        this.eventBus = eventBus;
        this.authToken = authToken;
    }

    @Override
    public void failure(RetrofitError error) {
        super.failure(error);
        // message parts are evaluated but not logged
        decodeString(encodedData[14], encodedData[14] - 2, encodedData[14] - 2).intern();
        error.getMessage();
        // Failure events go to the default EventBus, not EventBusHolder.
        EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
    }

    @Override
    public void success(LoginResponse response, Response httpResponse) {
        super.success(response, httpResponse);
        // message is built but not logged
        new StringBuilder().append(decodeString(encodedData[6], encodedData[6] - 3, encodedData[14]).intern()).append(httpResponse);

        AuthenticatedUserFlowData.getInstance().setAuthType(
            AuthenticatedUserFlowData.AuthType.ARM_LOGIN
        );
        // Stored before onAuthenticated and the status checks, which read it back through the
        // field.
        eventBus.loginResponse = response;
        SessionManager.getInstance().onAuthenticated(authToken);
        // The null check is needed because a switch on a null enum throws NullPointerException.
        if (eventBus.loginResponse.getStatus() != null) {
            SignInService.handleStatus(eventBus.loginResponse);
            switch (eventBus.loginResponse.getStatus()) {
                case LOGIN_SUCCESS: {
                    eventBus.onLoginSuccess();
                    break;
                }
                case ACCEPT_NEW_TERMS: {
                    // Passes the response's terms info to the event.
                    EventBusHolder.INSTANCE.post(new AcceptTermsEvent(eventBus.loginResponse.getTcEntryInfo()));
                    break;
                }
                // Other statuses only get the handleStatus call above.
                default: {
                }
            }
        } else {
            // message is built but not logged
            new StringBuilder().append(decodeString(encodedData[7] - 1, encodedData[7], encodedData[77]).intern()).append(httpResponse);
            // A response with no status counts as a failed sign-in, with the same message as a
            // transport failure.
            EventBus.getDefault().post(new LoginFailedEvent(R.string.com_pelvinex_checkout_error_sign_in_genric, null));
        }
    }

    private static String decodeString(int i, int i1, int i2)
    {
        // Output length is i2 + 28 bytes.
        byte[] bytes = new byte[i2 + 28];
        // Reading starts at 4 + 27*i and advances one entry per output byte.
        int index = 4 + (27 * i);
        // The first byte is 76 + 9*i1; each later byte adds the next table entry to the previous
        // value.
        int val = 76 + (9 * i1);
        int count = 0;
        int len = bytes.length - 1;
        while(true)
        {
            bytes[count] = (byte)val;
            if(count == len) return new String(bytes, 0);
            val += encodedData[index++];
            count++;
        }
    }
}
