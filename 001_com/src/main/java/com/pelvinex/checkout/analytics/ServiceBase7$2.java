/*
 * Handles the enroll-user reply. On failure, the response status code is matched
 * case-insensitively against strings built by decodeString, and each match posts a
 * SignUpFailedEvent with its message. A missing or unknown code falls back to the generic enroll
 * error. Analytics are recorded only when a status was present. On success, the auth type is set
 * and the seconds since the sign-up screen loaded are measured. The sign-up flow data is then
 * reset, a SignUpSuccessEvent goes out through EventBusHolder.INSTANCE, the SIGN_UP customization
 * value is cleared and the analytics flow exits. The failure events go through
 * EventBus.getDefault() instead.
 */
package com.pelvinex.checkout.analytics;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.pelvinex.checkout.R;
import com.pelvinex.checkout.address.SignUpController;
import com.pelvinex.checkout.bus.EventBusHolder;
import com.pelvinex.checkout.event.signup.SignUpFailedEvent;
import com.pelvinex.checkout.event.signup.SignUpSuccessEvent;
import com.pelvinex.checkout.foundation.core.LoggingCallback;
import com.pelvinex.checkout.model.AuthenticatedUserFlowData;
import com.pelvinex.checkout.model.api.EnrollUserRequest;
import com.pelvinex.checkout.model.api.EnrollUserResponse;
import com.pelvinex.checkout.model.walletservices.external.common.Response;
import com.pelvinex.checkout.model.walletservices.external.common.ResponseStatus;
import com.pelvinex.checkout.cache.AnalyticsEvent;
import com.pelvinex.checkout.cache.SessionCache;
import com.pelvinex.checkout.events.EventConstants;

import de.greenrobot.event.EventBus;

import java.util.Map;

import retrofit.RetrofitError;

public final class ServiceBase7$2 extends LoggingCallback {
    private SignUpController serviceBase;
    private EnrollUserRequest request;
    private static final byte[] encodedData = {65, -122, -53, 120, -7, -4, -24, 5, 2, 5, -1, 2, -14, 28, -24, 39, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 70, 19, -14, -67, 86, -3, -77, 43, 39, 10, -19, 13, -1, -3, -66, 50, 19, 20, 2, 6, -6, 5, -12, -7, -4, -24, 5, 2, 4, 9, 0, -21, 28, -24, 50, 36, -1, -7, 5, 5, -5, -67, 80, 3, 7, -82, 72, 11, 8, -5, -8, -52, -7, -4, -24, 5, 2, 5, -1, 2, 27, -1, 5, 3, 10, -7, -76, 40, 29, 10, 5, 11, -1, -11, -67, 37, 46, -9, 3, -7, -4, -24, 5, 2, 5, -1, 4, -7, -4, -24, 5, 2, 5, -1, 5, -7, -4, -24, 5, 2, 5, -1, 8, -7, -4, -24, 5, 2, 5, -1, 5, -17, 28, -24, 2, 39, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -52, 27, -1, 5, 3, 10, -7, -76, 71, 15, 2, -1, 5, -68, -10, 71, 11, 6, -1, -1, 2, -74, 72, -3, 10, 5, -5, 1, -7, -4, -24, 5, 2, 5, -1, 8, -20, 28, -24, 38, 51, -3, -2, -1, -4, 0, 21, -13, -67, 39, 42, -10, 10, 5, -74, 39, 47, 2, -1, 5, -66, -12, 39, 42, -10, 10, 5, -41, 37, 2, 16, -11, 16, 2, -81, 67, 13, 8, -11, -2, 5, 23, -87, 71, 21, -13, 12, 3, 1, -67, -7, -4, -24, 5, 2, 5, -1, 4, -16, 28, -24, 39, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 70, 19, -14, -67, 86, -3, -77, 38, 51, -3, -2, -1, -4, 0, 21, -13, -67, 50, 36, -1, -7, 5, 5, -5, -67, 39, 47, 2, -1, 5, -66, -12, 55, 32, -12, 15, -80, 50, 36, -1, -7, 5, 5, -5, -67, 67, 13, 8, -11, -2, 5, 23, -87, 71, 21, -13, 12, 3, 1, -67, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 40, 29, 10, 5, -5, 1, -66, 28, -24, 41, -7, 2, -74, 40, 29, 10, 5, 11, -1, -11, -67, 37, 46, -9, 3, 29, 7, -17, 13, -74, 86, -9, 6, -6, -67, 10, 67, 7, -76, 85, -12, 0, 14, 1, -8, 17, -72, -7, 72, 11, 5, -80, 85, 4, -16, 2, 4, 16, 2, -11, 17, -7, -74, 84, -11, 4, 4, 12, 3, 0, -15, 21, -9, 8, 1, 40, 13, -26, 24, 0, 9, -23, 29, -78, 32, 19, 33, -25, 36, -16, 2, 4, 16, 2, -81, 28, -24, 52, 21, 16, -1, 1, 1, 7, -12, -41, -24, -7, -4, -24, 5, 2, 4, 9, 0, 43, 6, -1, -1, 2, 3, -6, 11, 8, -82, 53, 36, -16, 2, 4, 16, 2, -11, 17, -7, -74, 72, 11, 5, -80};
    private static int decodeKey = 253;


    public ServiceBase7$2(SignUpController serviceBase, EnrollUserRequest enrollUserRequest) {
        super();
        this.serviceBase = serviceBase;
        this.request = enrollUserRequest;
    }

    @Override
    public final void failure(RetrofitError error) {
        super.failure(error);
        // The strings from standalone decodeString calls are discarded; only those inside
        // equalsIgnoreCase affect which message is posted.
        decodeString(339,encodedData[33],encodedData[399]).intern();
        error.getMessage();
        Response body = (Response)error.getBodyAs(Response.class);
        ResponseStatus status = null;
        if(body != null) {
            status = body.getResponseStatus();
        }

        // A missing body or a missing status posts the generic error and returns at once, so no
        // analytics are recorded for this case.
        if(status == null) {
            decodeString(decodeKey & 0x3a3,62,encodedData[31]).intern();
            EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_enroll_generic));
            return;
        }
        else {
            String code = status.getCode();
            // A null or empty code also ends with the generic enroll error.
            if(!TextUtils.isEmpty(code)) {
                // Each candidate code comes from decodeString with the same length and key and a
                // different start index. The branches run in order and the first match wins.
                if(code.equalsIgnoreCase(decodeString(encodedData[75],-encodedData[239],encodedData[63]).intern())) {
                    decodeString(encodedData[10],encodedData[108],encodedData[63]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_invalid_password));
                }
                else if(code.equalsIgnoreCase(decodeString(107,-encodedData[239],encodedData[63]).intern())) {
                    decodeString(decodeKey-3,encodedData[63],encodedData[63]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_password_conflict));
                }
                else if(code.equalsIgnoreCase(decodeString(115,-encodedData[239],encodedData[63]).intern())) {
                    decodeString(131,59,encodedData[63]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_unable_to_process_request));
                }
                else if(code.equalsIgnoreCase(decodeString(123,-encodedData[239],encodedData[63]).intern())) {
                    decodeString(decodeKey & 0x3be,encodedData[93],encodedData[63]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_password_conflict));
                }
                else if(code.equalsIgnoreCase(decodeString(456,-encodedData[239],encodedData[63]).intern())) {
                    decodeString(encodedData[205],decodeKey & 0x3e,encodedData[63]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_enroll_generic));
                }
                else {
                    decodeString(decodeKey & 0x15a,encodedData[33],encodedData[31]).intern();
                    EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_enroll_generic));
                }
            }
            else {
                decodeString(358,decodeKey & 0x14b,encodedData[24]).intern();
                EventBus.getDefault().post(new SignUpFailedEvent(R.string.com_pelvinex_checkout_error_enroll_generic));
            }
        }

        // Reached for every failure whose status was present, whatever the code.
        Analytics.trackFlowEnter(EventConstants.FlowState.SIGN_UP);
        Analytics.trackError(SignUpController.getErrorCode(body), SignUpController.getErrorMessage(body), EventConstants.FlowState.SIGN_UP.getValue());
    }

    @Override
    public final void success(Object result, retrofit.client.Response response) {
        super.success(((EnrollUserResponse)result), response);
        decodeString(424,decodeKey & 0x3b,encodedData[432]).intern();
        new StringBuilder().append(response);
        decodeString(464, 64, encodedData[399]).intern();
        // request and its vuser must be non-null here, since both are dereferenced.
        this.request.getVuser().getEmailAddress();
        AuthenticatedUserFlowData.getInstance().setAuthType(AuthenticatedUserFlowData.AuthType.ARM_LOGIN);
        Map<String, String> attributes = new ArrayMap<>();
        // The int cast applies to the millisecond difference before dividing, so 12,500 ms gives
        // 12 seconds.
        int elapsedSeconds = (int)(System.currentTimeMillis() - AuthenticatedUserFlowData.getInstance().getTimeOfSignUpScreenLoad()) / 1000;
        // The key is built by decodeString, and the value is the elapsed seconds as a decimal
        // string.
        attributes.put(decodeString(374,encodedData[15],encodedData[8]).intern(), String.valueOf(elapsedSeconds));
        SessionCache.getInstance();
        AnalyticsEvent event = AnalyticsEvent.SIGN_UP_SUCCESS;
        // The reset comes after the elapsed time was read from the same flow data above.
        AuthenticatedUserFlowData.getInstance().resetSignUpFlowData();
        EventBusHolder.INSTANCE.post(new SignUpSuccessEvent());
        // Sets the SIGN_UP value to an empty string.
        CustomizationManager.getInstance().setValue(CustomizationManager.Key.SIGN_UP, "");
        Analytics.trackFlowExit(EventConstants.FlowState.SIGN_UP);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decodeString(int index, int length, int key) {
        // Builds a string of 90 - length characters, so a negative length yields more than 90. The
        // first is 86 - key, and each later one is the previous value plus the next table entry
        // minus 2, reading from encodedData[index + 5] onward. For example, a length of 62 gives
        // 28 characters.
        byte[] encoded = encodedData;
        int value = 86 - key;
        int pos = 0;
        int offset = index + 4;
        byte[] decoded = new byte[90 - length];
        int len = decoded.length - 1;
        while(true){
            offset += 1;
            decoded[pos] = (byte)value;
            if(pos == len) break;
            pos += 1;
            value = value + encoded[offset] - 2;
        }

        return new String(decoded, 0);
    }
}
